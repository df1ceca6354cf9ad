/*
 * Models the overview widget as exactly one of three states: loading, success or error. Every
 * state exposes screenConfig through the interface, so callers can read it without matching the
 * case. SuccessState adds vehicle, mileage and control data, and ErrorState adds a message and a
 * gradient background.
 */
package app.vehicle.overview

sealed interface VehicleOverviewState {
    val screenConfig: VehicleOverviewWidgetConfigState

    data class LoadingState(
        override val screenConfig: VehicleOverviewWidgetConfigState
    ) : VehicleOverviewState {
        /**
         * The printed label Loading differs from the class name LoadingState.
         */
        override fun toString(): String = "Loading(screenConfig=$screenConfig)"
    }

    data class SuccessState(
        override val screenConfig: VehicleOverviewWidgetConfigState,
        val vehicleState: VehicleOverviewVehicleState,
        val mileageState: VehicleOverviewMileageState,
        val controlState: VehicleOverviewControlState
    ) : VehicleOverviewState {
        /**
         * Prints under the label SuccessUIState and delegates to the nested states' own toString
         * overrides.
         */
        override fun toString(): String =
            "SuccessUIState(screenConfig=$screenConfig, vehicleState=$vehicleState, " +
                "mileageState=$mileageState, controlState=$controlState)"
    }

    /**
     * The generated equals compares errorWidgetGradientBackground by reference, not by its
     * contents.
     */
    data class ErrorState(
        val message: String,
        val errorWidgetGradientBackground: ByteArray,
        override val screenConfig: VehicleOverviewWidgetConfigState
    ) : VehicleOverviewState {
        override fun toString(): String =
            "Error(message=$message, " +
                "errorWidgetGradientBackground=${errorWidgetGradientBackground.contentToString()}, " +
                "screenConfig=$screenConfig)"
    }
}

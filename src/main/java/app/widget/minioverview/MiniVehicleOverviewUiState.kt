/*
 * Models the widget's UI as one of three variants (loading, error or success), and every variant
 * carries the same screen configuration.
 */
package app.widget.minioverview

sealed interface MiniVehicleOverviewUiState {
    /**
     * Every variant must supply this, so callers can read the configuration without first matching
     * on the state.
     */
    val screenConfig: MiniVehicleOverviewWidgetConfigState

    data class LoadingState(
        override val screenConfig: MiniVehicleOverviewWidgetConfigState
    ) : MiniVehicleOverviewUiState

    /**
     * The error variant adds a message and a gradient background held as raw bytes.
     */
    data class ErrorState(
        val message: String,
        val errorWidgetGradientBackground: ByteArray,
        override val screenConfig: MiniVehicleOverviewWidgetConfigState
    ) : MiniVehicleOverviewUiState

    /**
     * The success variant combines the vehicle, mileage and control sections into one value.
     */
    data class SuccessState(
        override val screenConfig: MiniVehicleOverviewWidgetConfigState,
        val vehicleState: MiniVehicleOverviewVehicleState,
        val mileageState: MiniVehicleOverviewMileageState,
        val controlState: MiniVehicleOverviewControlState
    ) : MiniVehicleOverviewUiState
}

package app.widget.minioverview

/**
 * Sealed, so a when over the states is exhaustive. Every state carries screenConfig, so the
 * background is available while loading or on error too.
 */
sealed interface MiniVehicleOverviewUiState {
    val screenConfig: MiniVehicleOverviewWidgetConfigState

    data class Loading(
        override val screenConfig: MiniVehicleOverviewWidgetConfigState
    ) : MiniVehicleOverviewUiState

    data class Error(
        val message: String,
        val errorWidgetGradientBackground: ByteArray,
        override val screenConfig: MiniVehicleOverviewWidgetConfigState
    ) : MiniVehicleOverviewUiState

    data class SuccessUIState(
        override val screenConfig: MiniVehicleOverviewWidgetConfigState,
        val vehicleState: MiniVehicleOverviewVehicleState,
        val mileageState: MiniVehicleOverviewMileageState,
        val controlState: MiniVehicleOverviewControlState
    ) : MiniVehicleOverviewUiState
}

/*
 * Models the screen's scan states as a sealed hierarchy, so a when over ScanState can cover
 * loading, error and success without an else branch. Every state carries the screen's
 * WidgetConfigState.
 */
package app.screen

sealed class ScanState {
    abstract val screenConfig: WidgetConfigState

    data class LoadingState(override val screenConfig: WidgetConfigState) : ScanState()

    // equals compares the byte array by reference; hashCode and toString use its contents
    data class ErrorState(
        val message: String,
        val getErrorWidgetGradientBackground: ByteArray,
        override val screenConfig: WidgetConfigState,
    ) : ScanState()

    /**
     * Each trip value and its unit are separate nullable strings.
     */
    data class SuccessState(
        val modelName: String?,
        val lastTripDistance: String?,
        val distanceUnit: String?,
        val duration: String?,
        val durationUnit: String?,
        val electricSpent: String?,
        val electricUnit: String?,
        val fuelSpent: String?,
        val fuelUnit: String?,
        val lastTripLastRefreshDate: String?,
        override val screenConfig: WidgetConfigState,
    ) : ScanState()
}

/*
 * Models a widget screen's state as loading, success or error. Success holds last-trip figures as
 * nullable strings, each paired with its unit, and error holds a message plus gradient background
 * bytes. Every state carries the screen config.
 */
package app.dramelia

sealed class ScanState {
    abstract val screenConfig: DrameLiaWidgetConfigState

    data class Loading(
        override val screenConfig: DrameLiaWidgetConfigState
    ) : ScanState()

    data class Success(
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
        override val screenConfig: DrameLiaWidgetConfigState,
    ) : ScanState()

    data class Error(
        val message: String,
        val getErrorWidgetGradientBackground: ByteArray,
        override val screenConfig: DrameLiaWidgetConfigState,
    ) : ScanState()
}

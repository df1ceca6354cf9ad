/*
 * Models what the widget shows: a loading state, a success state with formatted vehicle readings,
 * or an error state. Every variant carries the shared MiniTaldeRixWidgetConfigState, so callers
 * can read it without first checking which state they have.
 */
package widget.config

sealed class WidgetConfigState {
    data class LoadingState(
        override val configState: MiniTaldeRixWidgetConfigState,
    ) : WidgetConfigState()

    /**
     * Every reading is a nullable string or nullable icon bytes; data-class equality compares the
     * ByteArray fields by reference, not by content.
     */
    data class SuccessState(
        val fuelIcon: ByteArray?,
        val electricIcon: ByteArray?,
        val modelName: String?,
        val taldeRix: String?,
        val distanceUnit: String?,
        val remainingDistanceFuel: String?,
        val remainingElectricPercent: String?,
        val currentDate: String?,
        val currentTime: String?,
        override val configState: MiniTaldeRixWidgetConfigState,
    ) : WidgetConfigState()

    /**
     * Carries its own gradient background bytes alongside the message.
     */
    data class ErrorState(
        val message: String,
        val getErrorWidgetGradientBackground: ByteArray,
        override val configState: MiniTaldeRixWidgetConfigState,
    ) : WidgetConfigState()

    abstract val configState: MiniTaldeRixWidgetConfigState
}

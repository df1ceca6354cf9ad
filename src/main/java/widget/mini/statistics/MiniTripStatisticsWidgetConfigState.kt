/*
 * Deeplink, background bytes and optional click analytics shared by widget states.
 */
package widget.mini.statistics

data class MiniTripStatisticsWidgetConfigState(
    val deeplink: String? = "",
    val widgetBackground: ByteArray,
    val sendAnalytics: (() -> Unit)? = {}
)

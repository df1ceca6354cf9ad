package app.widget.tripstatistics

/**
 * [BMWTripStatisticsWidgetConfigState] holds configuration data shared across the different [BMWTripStatisticsScreenState]s.
 *
 * This extracts common values like the widget's background bitmap, its gradient variant, and a deeplink
 * that the widget may use to open a corresponding screen.
 *
 * @property widgetBackground The widget's standard background.
 * @property deeplink The deeplink URL associated with this widget.
 * @property widgetGradientBackground The background used when a gradient is applied.
 * @property sendAnalytics A callback that triggers an analytics event when invoked
 */
data class BMWTripStatisticsWidgetConfigState(
    val widgetBackground: ByteArray,
    val deeplink: String? = "",
    val widgetGradientBackground: ByteArray,
    val sendAnalytics: (() -> Unit)? = {}
)

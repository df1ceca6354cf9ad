/*
 * Holds the widget's setup inputs: a deeplink, background image bytes and an optional analytics
 * callback.
 */
package widget.config

data class MiniTaldeRixWidgetConfigState(
    val deeplink: String = "",
    val widgetBackground: ByteArray,
    val sendAnalytics: (() -> Unit)? = {},
)

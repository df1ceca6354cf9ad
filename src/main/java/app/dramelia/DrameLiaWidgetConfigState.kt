/*
 * Holds one widget state's deeplink, rendered background bytes and analytics callback.
 */
package app.dramelia

data class DrameLiaWidgetConfigState constructor(
    val deeplink: String? = "",
    val widgetBackground: ByteArray,
    val sendAnalytics: (() -> Unit)? = {}
)

/*
 * Bundles widget images, deeplink and analytics callback; only widgetBackground lacks a default.
 */
package app.widget.vehiclestatus

data class MiniVehicleStatusWidgetConfigState(
    val vehicleImage: ByteArray? = null,
    val deeplink: String = "",
    val widgetBackground: ByteArray,
    val sendAnalytics: (() -> Unit)? = {},
)

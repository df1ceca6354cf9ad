/*
 * Holds widget-wide settings; vehicleImage defaults to null and sendAnalytics defaults to an empty
 * lambda, although callers may still pass null.
 */
package app.widget.minioverview

data class MiniVehicleOverviewWidgetConfigState(
    val widgetBackground: ByteArray,
    val vehicleImage: ByteArray? = null,
    val deepLink: String,
    val sendAnalytics: (() -> Unit)? = {},
)

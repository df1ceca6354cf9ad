/*
 * Describes the widget frame that every overview state carries: background and gradient bytes, an
 * optional vehicle image, a deep link and an analytics callback.
 */
package app.vehicle.overview

/**
 * vehicleImage defaults to null and sendAnalytics to a no-op lambda. Callers may also pass null
 * for sendAnalytics, so it must be null-checked before it is invoked.
 */
data class VehicleOverviewWidgetConfigState(
    val widgetBackground: ByteArray,
    val vehicleImage: ByteArray? = null,
    val widgetGradientBackground: ByteArray,
    val deepLink: String,
    val sendAnalytics: (() -> Unit)? = {
        // Do nothing
    }
) {
    // sendAnalytics prints as the function object's default string, while the arrays print their
    // contents.
    override fun toString(): String =
        "BMWVehicleOverviewWidgetConfigState(widgetBackground=${widgetBackground.contentToString()}, " +
            "vehicleImage=${vehicleImage.contentToString()}, " +
            "widgetGradientBackground=${widgetGradientBackground.contentToString()}, " +
            "deepLink=$deepLink, sendAnalytics=$sendAnalytics)"
}

/*
 * Raw image bytes for the widget backgrounds; vehicleImage is optional and reassignable.
 */
package widget.remotecontrol

data class WidgetConfigState(
    val widgetBackground: ByteArray,
    val widgetGradientBackground: ByteArray,
    var vehicleImage: ByteArray? = null
)

/*
 * Holds the images, deeplink and analytics callback shared by the widget's states, with a toString
 * that prints the arrays by content.
 */
package app.widget3

data class WidgetConfigState (
  val widgetBackground: ByteArray,
  val vehicleImage: ByteArray? = null,
  val deeplink: String = "",
  val widgetGradientBackground: ByteArray,
  val sendAnalytics: (() -> Unit)? = {}
){
  // Printed under the configuration state's full name.
  override fun toString(): String {
    // contentToString on the nullable vehicleImage prints null when it is absent.
    return "BMWVehicleStatusWidgetConfigState(widgetBackground=" + widgetBackground.contentToString() +
      ", vehicleImage=" + vehicleImage.contentToString() + ", deeplink=" + deeplink +
      ", widgetGradientBackground=" + widgetGradientBackground.contentToString() +
      ", sendAnalytics=" + sendAnalytics + ")"
  }
}

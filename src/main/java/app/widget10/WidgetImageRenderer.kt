/*
 * Decides whether a charging state can be drawn, then renders a brand-specific widget image as
 * bytes or as an Int.
 */
package app.widget10

import app.climate.ChargingState
import app.climate.ElectricChargingState
import app.vehicle.Brand

interface WidgetImageRenderer {
    fun canRender(state: ElectricChargingState?): Boolean
    fun renderToBytes(isDeviceDarkMode: Boolean, scaledDensity: Float, imageSize: Int, brand: Brand): ByteArray
    fun render(state: ChargingState?, isDeviceDarkMode: Boolean, brand: Brand): Int
}

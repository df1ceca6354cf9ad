/*
 * Contract for drawing widget backgrounds and bars into byte arrays. colorData may be null, and
 * widgetGradientBackground uses a linear gradient when no gradientType is given.
 */
package app.widget10

import app.vehicle.Brand
import app.vehicle.WidgetColorDataModel
import com.torvatec.native_extension_flutter_plugin.src.model.GradientType

interface WidgetGradientRenderer {
    fun drawSegmentedBar(
        colorData: WidgetColorDataModel?,
        width: Float,
        height: Float,
        brand: Brand,
        gap: Float
    ): ByteArray
    fun drawSolidBackground(width: Float, height: Float, cornerRadius: Float): ByteArray
    fun widgetGradientBackground(
        width: Float,
        height: Float,
        cornerRadius: Float,
        gradientType: GradientType = GradientType.LINEAR
    ): ByteArray
    fun drawGradientBar(width: Float, height: Float, brand: Brand, gap: Float): ByteArray
}

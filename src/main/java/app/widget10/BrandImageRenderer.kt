/*
 * Renders widget bar and background images by choosing a brand color and handing the drawing to
 * BitmapManager. Colors come from IntTransform applied to ColorId defaults, or from a
 * WidgetColorDataModel through findBitmapId, which drawSegmentedBar reaches via resolveBitmapId.
 * Sizes arrive as Float but the rounded-corner calls take Int, so they are truncated: a width of
 * 120.9 becomes 120.
 */
package app.widget10

import resources.ColorId
import app.vehicle.Brand
import app.vehicle.WidgetColorDataModel
import com.torvatec.native_extension_flutter_plugin.src.model.GradientType

class BrandImageRenderer(
    private val bitmapManager: BitmapManager,
    private val dateManager: DateFormatter,
    private val colorManager: IntTransform
) : WidgetGradientRenderer {

    override fun widgetGradientBackground(
        width: Float,
        height: Float,
        cornerRadius: Float,
        gradientType: GradientType
    ): ByteArray = bitmapManager.setGradientMaskLayer(width, height, cornerRadius, gradientType)

    override fun drawGradientBar(
        width: Float,
        height: Float,
        brand: Brand,
        cornerRadius: Float
    ): ByteArray {
        // MiniBrand gets the secondary default color and every other brand gets the primary one.
        val color = if (brand == Brand.MiniBrand) {
            colorManager.transform(ColorId.SECONDARY_BRAND_DEFAULT)
        } else {
            colorManager.transform(ColorId.PRIMARY_BRAND_DEFAULT)
        }
        return bitmapManager.roundCornerBitmap(width.toInt(), height.toInt(), cornerRadius, color)
    }

    override fun drawSegmentedBar(
        widgetColorDataModel: WidgetColorDataModel?,
        width: Float,
        height: Float,
        brand: Brand,
        cornerRadius: Float
    ): ByteArray = bitmapManager.roundCornerBitmap(
        width.toInt(),
        height.toInt(),
        cornerRadius,
        resolveBitmapId(widgetColorDataModel, brand)
    )

    /**
     * Passes applyGradient true with zero colors and offsets, so no color chosen by this class
     * reaches this bitmap.
     */
    override fun drawSolidBackground(width: Float, height: Float, cornerRadius: Float): ByteArray =
        bitmapManager.createGradientBitmap(
            true,
            IntArray(0),
            FloatArray(0),
            width,
            height,
            GradientType.LINEAR,
            cornerRadius
        )

    fun resolveBitmapId(
        widgetColorDataModel: WidgetColorDataModel?,
        brand: Brand
    ) = findBitmapId(widgetColorDataModel, brand, bitmapManager)

    /**
     * Takes bitmapManager as a parameter, but resolveBitmapId always passes the constructor's
     * instance.
     */
    fun findBitmapId(
        widgetColorDataModel: WidgetColorDataModel?,
        brand: Brand,
        bitmapManager: BitmapManager
    ): Int {
        // With a null model, for example for BmwBrand, the when is skipped and the primary default
        // is returned.
        if (widgetColorDataModel != null) {
            // The when has no else branch, so it must cover every Brand value.
            val resolved = when (brand) {
                // BMW tries gradientColor first, then bmwColorValue. If both resolve to null,
                // resolved is null and the primary default below is used.
                Brand.BmwBrand -> {
                    val colorAccent =
                        bitmapManager.resolveColorOrNull(widgetColorDataModel.gradientColor?.toInt())
                            ?: bitmapManager.resolveColorOrNull(widgetColorDataModel.bmwColorValue?.toInt())
                    colorAccent
                }

                // Mini tries persistentAccent, then falls back to the secondary default inside the
                // branch itself.
                Brand.MiniBrand -> {
                    val colorAccent =
                        bitmapManager.resolveColorOrNull(widgetColorDataModel.persistentAccent?.toInt())
                            ?: colorManager.transform(ColorId.SECONDARY_BRAND_DEFAULT)
                    colorAccent
                }
            }
            if (resolved != null) return resolved
        }
        // No model color could be resolved: use the brand's default color.
        return if (brand == Brand.MiniBrand) {
            colorManager.transform(ColorId.SECONDARY_BRAND_DEFAULT)
        } else {
            colorManager.transform(ColorId.PRIMARY_BRAND_DEFAULT)
        }
    }
}

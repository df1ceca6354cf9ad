/*
 * Declares the image operations widget rendering relies on: decoding brand and font bitmaps,
 * scaling, tinting, cropping, overlaying and blending images, and drawing rounded or gradient
 * backgrounds. Most operations return ByteArray, so the output of one call can go in as
 * iconBitmapBytes, maskBitmapBytes or brandBitmapBytes of the merge and blend calls. A few return
 * Bitmap, some of them nullable. BrandImageRenderer chains resolveColorOrNull with the elvis
 * operator, so a null result there makes it try the next color source.
 */
package app.widget10

import android.graphics.Bitmap
import app.vehicle.Brand
import app.vehicle.SideViewType
import com.torvatec.native_extension_flutter_plugin.src.model.CropImageType
import com.torvatec.native_extension_flutter_plugin.src.model.GradientType

interface BitmapManager {
    /**
     * The result is nullable, so callers must handle a brand and side view that yield no bitmap.
     */
    fun decodeBrandBitmap(brand: Brand, currentSideUIType: SideViewType): Bitmap?

    fun overlayImages(
        brandBitmapBytes: ByteArray,
        iconBitmapBytes: ByteArray,
        widthPixels: Float,
        heightPixel: Float
    ): ByteArray

    fun createEmptyImage(widthPixels: Float, heightPixel: Float): ByteArray

    fun loadFontBitmap(brand: Brand, iconText: String?, currentSideUIType: SideViewType): Bitmap?

    fun createBitmapOfSize(size: Int): Bitmap

    fun scaleBitmap(originalBitmap: Bitmap, widthPixels: Float, heightPixel: Float): ByteArray

    fun tintBitmap(scaledBitmap: Bitmap, widthPixels: Float, heightPixel: Float): ByteArray

    fun createBlankImage(widthPixels: Float, heightPixel: Float): ByteArray

    /**
     * The mask is nullable here and in blendThreeImages, whereas blendBytes requires one.
     */
    fun mergeThreeImages(
        iconBitmapBytes: ByteArray,
        maskBitmapBytes: ByteArray?,
        brandBitmapBytes: ByteArray,
        widthPixels: Float,
        heightPixel: Float
    ): ByteArray

    fun createIconBytes(fontPathColor: Int?): ByteArray?

    fun resolveColorOrNull(colorValue: Int?): Int?

    fun blendBytes(
        iconBitmapBytes: ByteArray,
        maskBitmapBytes: ByteArray,
        fraction: Float
    ): ByteArray

    fun blendThreeImages(
        iconBitmapBytes: ByteArray,
        maskBitmapBytes: ByteArray?,
        brandBitmapBytes: ByteArray,
        fraction: Float
    ): ByteArray

    /**
     * fontPathColor defaults to -1 when a caller leaves it out. iconText is non-null here, unlike
     * in loadFontBitmap.
     */
    fun getFontIcon(
        widthPixels: Int,
        heightPixel: Int,
        brand: Brand,
        iconText: String,
        fontPathColor: Int = -1
    ): ByteArray

    /**
     * Takes a CropImageType, not the SideViewType that decodeBrandBitmap takes, though the
     * parameter name is the same.
     */
    fun cropBitmap(
        widthPixels: Int,
        heightPixel: Int,
        brandBitmap: Bitmap,
        currentSideUIType: CropImageType
    ): ByteArray

    fun createBrandImage(
        brand: Brand,
        widthPixels: Int,
        heightPixel: Int,
        currentSideUIType: CropImageType
    ): ByteArray

    /**
     * BrandImageRenderer calls this with applyGradient true and empty color and offset arrays for
     * its solid background.
     */
    fun createGradientBitmap(
        applyGradient: Boolean,
        gradientColorFilterDuoID: IntArray,
        gradientColorOffsets: FloatArray,
        widthPixels: Float,
        heightPixel: Float,
        gradientType: GradientType,
        cornerRadius: Float
    ): ByteArray

    fun cropImageToSize(
        brandResourceId: Int,
        widthPixels: Int,
        heightPixel: Int,
        currentSideUIType: CropImageType
    ): ByteArray

    /**
     * This is the only method that takes both a CropImageType and a SideViewType.
     */
    fun createCroppedImage(
        widthPixels: Int,
        heightPixel: Int,
        brand: Brand,
        currentSideUIType: CropImageType,
        currentSideViewUIType: SideViewType
    ): ByteArray

    /**
     * Every color argument is optional. BrandImageRenderer passes only a resolved single color
     * Int, which leaves the gradient arrays null and the type LINEAR.
     */
    fun roundCornerBitmap(
        widthPixels: Int,
        heightPixel: Int,
        cornerRadius: Float,
        singleColorFilterGradientColorID: Int? = null,
        gradientColorFilterDuoID: IntArray? = null,
        gradientColorOffsets: FloatArray? = null,
        gradientType: GradientType = GradientType.LINEAR
    ): ByteArray

    /**
     * BrandImageRenderer.widgetGradientBackground forwards its arguments here unchanged.
     */
    fun setGradientMaskLayer(
        widthPixels: Float,
        heightPixel: Float,
        cornerRadius: Float,
        gradientType: GradientType = GradientType.LINEAR
    ): ByteArray

    /**
     * Takes the same color options as roundCornerBitmap, but returns a nullable Bitmap instead of
     * bytes and gives cornerRadius a default of 20f.
     */
    fun getCornerBackground(
        widthPixels: Int,
        heightPixel: Int,
        singleColorFilterGradientColorID: Int? = null,
        cornerRadius: Float = 20.0f,
        gradientColorFilterDuoID: IntArray? = null,
        gradientColorOffsets: FloatArray? = null,
        gradientType: GradientType = GradientType.LINEAR
    ): Bitmap?
}

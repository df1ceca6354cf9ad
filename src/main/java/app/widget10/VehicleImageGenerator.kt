/*
 * Builds the bitmaps a widget displays and returns most of them as PNG bytes. These include
 * vehicle and brand images cropped to per-type proportions, layered composites of vehicle, climate
 * and cable pictures, rounded gradient or flat backgrounds, and text icons. Crop requests decode a
 * drawable, file or byte array and go through cropForImageType, which calls scaleBitmap and
 * ratioScale. Background requests go through renderShape, which hands a ShapeDrawable to
 * renderToBitmap. The class keeps only its three constructor dependencies and no state between
 * calls, so no call order is required.
 */
package app.widget10

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import app.image.decodeBitmap
import app.image.toPngBytes
import com.torvatec.native_extension_flutter_plugin.src.model.CropImageType
import com.torvatec.native_extension_flutter_plugin.src.model.GradientType
import java.io.File
import kotlin.math.abs
import kotlin.math.max
import resources.ColorId
import resources.R
import app.vehicle.Brand
import app.vehicle.SideViewType

/**
 * Implements BitmapManager with Android graphics. context supplies resources, assets, display
 * density and the colors of the empty and blank backgrounds. fontManager supplies the asset path
 * of each brand's typeface. colorManager turns ColorId values into the color ints used by the mask
 * gradients.
 */
internal class VehicleImageGenerator(
    private val context: Context,
    private val fontManager: FontPathProvider,
    private val colorManager: IntTransform,
) : BitmapManager {

    /**
     * Draws a rounded rectangle of width by height into a new ARGB bitmap. A non-null colors array
     * takes priority: the shader fills the shape and backgroundColor is ignored. With neither
     * given, the paint keeps its default color. A non-null positions array must match colors in
     * length, as Android's gradient shaders require; null spreads the colors evenly.
     */
    private fun renderShape(
        width: Int = 150,
        height: Int = 150,
        radius: Float,
        backgroundColor: Int? = null,
        colors: IntArray? = null,
        positions: FloatArray? = null,
        gradientType: GradientType = GradientType.LINEAR
    ): Bitmap {
        val shapeDrawable = ShapeDrawable()
        // All eight radii (x and y for each of the four corners) get the same value, so every
        // corner is a circular arc. The null inset and inner radii make a solid shape rather than
        // a frame.
        shapeDrawable.shape =
            RoundRectShape(FloatArray(8) { radius }, null, null)
        if (colors != null) {
            shapeDrawable.paint.shader = when (gradientType) {
                // Vertical gradient: the first color is at the top edge and the last at the
                // bottom, and CLAMP repeats the end colors outside that range.
                GradientType.LINEAR -> LinearGradient(
                    0f,
                    0f,
                    0f,
                    height.toFloat(),
                    colors,
                    positions,
                    Shader.TileMode.CLAMP
                )

                // Centered on the shape, with a radius of half the larger side. On a 300 by 100
                // shape the last color is reached 150 px from the center, while the short sides
                // cut the gradient off at 50 px.
                GradientType.RADIAL -> RadialGradient(
                    (width / 2).toFloat(),
                    (height / 2).toFloat(),
                    (max(width, height) / 2).toFloat(),
                    colors,
                    positions,
                    Shader.TileMode.CLAMP
                )

                // Runs from the top-right corner (width, 0) to the bottom-left corner (0, height).
                GradientType.TRIPS_DIAGONAL_GRADIENT -> LinearGradient(
                    width.toFloat(),
                    0f,
                    0f,
                    height.toFloat(),
                    colors,
                    positions,
                    Shader.TileMode.CLAMP
                )
            }
        } else {
            backgroundColor?.let {
                shapeDrawable.paint.color = it
            }

        }
        shapeDrawable.paint.isAntiAlias = true
        shapeDrawable.paint.isDither = true
        // renderToBitmap takes its bitmap size and bounds from these intrinsic values, so they
        // must be set before the call.
        shapeDrawable.intrinsicWidth = width
        shapeDrawable.intrinsicHeight = height
        return renderToBitmap(shapeDrawable)
    }

    // Crop width (per 155) depending on how wide the bitmap is relative to its height
    private fun ratioScale(width: Int, height: Int): Int {
        // Float division keeps the ratio from being truncated. The thresholds are strict: a 270 by
        // 100 bitmap has ratio 2.7, which is not above 2.7, so it falls to the 2.6 branch and
        // returns 110. A 300 by 100 bitmap returns 92, so wider images keep a smaller share of
        // their width.
        val widthRatio = (width * 1f / height).toDouble()
        return when {
            widthRatio > 2.8 -> 92
            widthRatio > 2.7 -> 100
            widthRatio > 2.6 -> 110
            else -> {
                120
            }
        }
    }

    // Scales the bitmap down to the given height, keeping the aspect ratio
    fun scaleBitmap(bitmap: Bitmap, height: Float): Bitmap {
        val width = bitmap.width
        val bitmapHeight = bitmap.height
        // Only shrinks. A bitmap already shorter than the target comes back as the same instance.
        // An equal height continues and yields a scale of 1.
        if (bitmapHeight < height) {
            return bitmap
        }
        val matrix = Matrix()
        // The x factor reduces to height / bitmapHeight, the same as the y factor, so the aspect
        // ratio is kept: a 400 by 200 bitmap with target 100 becomes 200 by 100. The true flag
        // requests filtered sampling.
        matrix.postScale(height * width / bitmapHeight / width, height / bitmapHeight)
        return Bitmap.createBitmap(bitmap, 0, 0, width, bitmapHeight, matrix, true)
    }

    /**
     * Picks the side-view drawable by brand and angle. MiniBrand has one image for FrontView and a
     * shared one for every other angle. Any other brand maps each SideViewType to its own
     * drawable. This inner when has no else, so a new SideViewType value must be added here for
     * the code to compile.
     */
    override fun decodeBrandBitmap(brand: Brand, angle: SideViewType): Bitmap = BitmapFactory.decodeResource(
        context.resources,
        when (brand) {
            Brand.MiniBrand -> {
                when (angle) {
                    SideViewType.FrontView -> R.drawable.secondary_sideview_left
                    else -> R.drawable.secondary_sideview_data_default
                }
            }

            else -> when (angle) {
                SideViewType.AngleSideViewForty -> R.drawable.sideview_three_quarter
                SideViewType.SideViewLeft -> R.drawable.sideview_three_axis
                SideViewType.FrontView -> R.drawable.sideview_two_axis
            }
        }
    )

    // Scales the bitmap to a height derived from the crop type, then crops its width
    fun cropForImageType(
        bitmap: Bitmap,
        width: Int,
        height: Int,
        cropImageType: CropImageType
    ): Bitmap {
        // Target height as a fraction of the requested height. For example, VEHICLE_STATUE_DEFAULT
        // with height 155 gives 110 px, and VEHICLE_OVER_VIEW_CABLE_BMW with height 345 gives 48
        // px. Only CONTROL asks for more than the requested height. In the Int-times-Int branches
        // the product is computed as an Int before the Float division.
        val standardValueHeight: Float = when (cropImageType) {
            CropImageType.CONTROL -> height * 1.5f
            CropImageType.VEHICLE_STATUE_DEFAULT -> height * 110 / 155f
            CropImageType.VEHICLE_STATUE_ISSUES_NOT_CHARGING_WAVE_IMAGE -> height * 110 / 155f
            CropImageType.WAVE_ISSUES_NOT_CHARGING -> height * 80 / 155f
            CropImageType.WAVE_ISSUES_CHARGING -> height * 60 / 155f
            CropImageType.VEHICLE_STATE_CHARGING_CABLE -> height * 80 / 155f
            CropImageType.VEHICLE_STATUE_ISSUES_CHARGING -> height * 110 / 155f
            CropImageType.VEHICLE_STATUE_ISSUES_NOT_CHARGING -> height * 110 / 155f
            CropImageType.WAVE_ISSUES_NOT_CHARGING_MINI -> height * 100 / 155f
            CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_BMW -> height * 90 / 345f
            CropImageType.VEHICLE_OVER_VIEW_CABLE_MINI -> height * 58 / 345f
            CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_MINI -> height * 95 / 345f
            CropImageType.VEHICLE_OVER_VIEW_WAVE_IMAGE_BMW -> height * 39 / 345f
            CropImageType.VEHICLE_OVER_VIEW_CABLE_BMW -> height * 48 / 345f
            CropImageType.VEHICLE_OVER_VIEW_WAVE_IMAGE_MINI -> height * 70 / 345f
            CropImageType.VEHICLE_OVER_VIEW_FORTY_VEHICLE_IMAGE -> height * 95 / 345f
        }
        // scaleBitmap never enlarges, so a source shorter than this target keeps its own height,
        // and the width fractions below apply to its unscaled width.
        val scaledBitmap = scaleBitmap(bitmap, standardValueHeight)
        // Crop width from the scaled width. Int-only branches use integer division: width 200 with
        // 97/136 gives 19400/136 = 142. Branches with 177.2 or 0.048 become Double, and toInt()
        // truncates both kinds. The ratioScale branch keeps between 92 and 120 parts of 155. Types
        // set to the full width are not cropped horizontally.
        val standardValueWidth: Int = when (cropImageType) {
            CropImageType.VEHICLE_STATUE_ISSUES_CHARGING -> scaledBitmap.width * ratioScale(
                width = scaledBitmap.width,
                height = scaledBitmap.height
            ) / 155
            CropImageType.WAVE_ISSUES_NOT_CHARGING -> scaledBitmap.width * 97 / 136
            CropImageType.WAVE_ISSUES_NOT_CHARGING_MINI -> scaledBitmap.width * 69 / 101
            CropImageType.WAVE_ISSUES_CHARGING -> scaledBitmap.width * 86 / 113
            CropImageType.VEHICLE_STATE_CHARGING_CABLE -> scaledBitmap.width
            CropImageType.VEHICLE_STATUE_ISSUES_NOT_CHARGING -> scaledBitmap.width * 126 / 177.2
            CropImageType.VEHICLE_STATUE_ISSUES_NOT_CHARGING_WAVE_IMAGE -> scaledBitmap.width * 114 / 164
            // Half the scaled width plus 4.8 percent of the requested width. A scaled width of 300
            // and a width of 500 give 150 + 24 = 174. This can exceed the scaled width, which the
            // clamp below handles.
            CropImageType.CONTROL -> scaledBitmap.width / 2 + width * 0.048
            CropImageType.VEHICLE_STATUE_DEFAULT -> scaledBitmap.width
            CropImageType.VEHICLE_OVER_VIEW_WAVE_IMAGE_MINI -> scaledBitmap.width
            CropImageType.VEHICLE_OVER_VIEW_CABLE_BMW -> scaledBitmap.width
            CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_BMW -> scaledBitmap.width
            CropImageType.VEHICLE_OVER_VIEW_CABLE_MINI -> scaledBitmap.width
            CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_MINI -> scaledBitmap.width
            CropImageType.VEHICLE_OVER_VIEW_WAVE_IMAGE_BMW -> scaledBitmap.width
            CropImageType.VEHICLE_OVER_VIEW_FORTY_VEHICLE_IMAGE -> scaledBitmap.width
        }.toInt()
        // Charging types keep the right-hand part of the image
        val startMargin =
            if (cropImageType in listOf(
                    CropImageType.VEHICLE_STATUE_ISSUES_CHARGING,
                    CropImageType.WAVE_ISSUES_CHARGING
                ) && scaledBitmap.width - standardValueWidth >= 0
            ) {
                // Shifts the crop window so it ends at the right edge. A 300 by 100 bitmap under
                // VEHICLE_STATUE_ISSUES_CHARGING keeps 300 * 92 / 155 = 178 px, so the crop starts
                // at x = 122. If the computed width is wider than the bitmap, the start stays at
                // 0.
                scaledBitmap.width - standardValueWidth
            } else {
                0
            }
        // Android's createBitmap rejects a region outside the source, so the width is clamped to
        // what remains after startMargin. It also requires a width above zero.
        return Bitmap.createBitmap(
            scaledBitmap,
            startMargin,
            0,
            if ((startMargin + standardValueWidth) > scaledBitmap.width) {
                scaledBitmap.width - startMargin
            } else {
                standardValueWidth
            },
            scaledBitmap.height,
        )
    }

    /**
     * Public entry for a gradient-only shape. It passes no backgroundColor, so the colors array
     * always supplies the fill.
     */
    fun buildGradientBitmap(
        colors: IntArray,
        positions: FloatArray,
        width: Int,
        height: Int,
        radius: Float,
        gradientType: GradientType
    ): Bitmap = renderShape(
        width = width,
        height = height,
        radius = radius,
        colors = colors,
        positions = positions,
        gradientType = gradientType
    )

    /**
     * Draws the climate image over the vehicle on a canvas the size of the vehicle bitmap. The
     * climate offset scales with the passed sizes: scaleWidth 329 and scaleHeight 345 place it at
     * (74, 9). Any part past the vehicle's edges is clipped.
     */
    override fun overlayImages(
        vehicleByteArray: ByteArray,
        climateByteArray: ByteArray,
        scaleHeight: Float,
        scaleWidth: Float,
    ): ByteArray {
        val vehicleBitmap = vehicleByteArray.decodeBitmap()
        val climateBitmap = climateByteArray.decodeBitmap()
        val newBitmap: Bitmap =
            Bitmap.createBitmap(
                vehicleBitmap.width,
                vehicleBitmap.height,
                Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(newBitmap)
        // The vehicle is drawn first so the climate image lies on top of it.
        canvas.drawBitmap(vehicleBitmap, 0f, 0f, null)
        canvas.drawBitmap(
            climateBitmap,
            (scaleWidth * 74 / 329),
            (scaleHeight * 9 / 345),
            null
        )
        return newBitmap.toPngBytes()
    }

    /**
     * Builds a canvas 317/329 of widthTemp wide and as tall as the vehicle; widthTemp 329 gives
     * 317 px after toInt truncation. The cable goes on first, so the vehicle and then the optional
     * climate image paint over any overlap.
     */
    override fun mergeThreeImages(
        vehicleByteArray: ByteArray,
        climateByteArray: ByteArray?,
        cableByteArray: ByteArray,
        heightTemp: Float,
        widthTemp: Float,
    ): ByteArray {
        val vehicleBitmap = vehicleByteArray.decodeBitmap()
        val climateBitmap = climateByteArray?.decodeBitmap()
        val cableBitmap = cableByteArray.decodeBitmap()
        val newWidth = widthTemp * 317 / 329
        val newHeight = vehicleBitmap.height
        val newBitmap = Bitmap.createBitmap(newWidth.toInt(), newHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        // Right-aligns the cable and lifts its bottom edge heightTemp * 5 / 345 plus 10 px above
        // the canvas bottom. With heightTemp 345 that gap is 15 px.
        canvas.drawBitmap(
            cableBitmap,
            (newWidth - cableBitmap.width),
            (newHeight - (heightTemp * 5 / 345) - cableBitmap.height - 10),
            null
        )
        canvas.drawBitmap(vehicleBitmap, 0f, 0f, null)
        if (climateBitmap != null) {
            canvas.drawBitmap(
                climateBitmap,
                widthTemp * 74 / 329,
                heightTemp * 9 / 345,
                null
            )
        }
        return newBitmap.toPngBytes()
    }

    /**
     * Renders a drawable at its intrinsic size. setBounds is required because a Drawable draws
     * into its bounds, which start empty, so nothing would appear without it. Both intrinsic sizes
     * must be positive, since createBitmap rejects zero or negative dimensions.
     */
    private fun renderToBitmap(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Decodes the side view for the brand and angle, crops it for cropImageType at the requested
     * size, and encodes the result as PNG.
     */
    override fun createCroppedImage(
        width: Int,
        height: Int,
        brand: Brand,
        cropImageType: CropImageType,
        angle: SideViewType
    ): ByteArray {
        val bitmap = decodeBrandBitmap(brand, angle)
        val croppedBitmap = cropForImageType(
            bitmap = bitmap,
            width = width,
            height = height,
            cropImageType = cropImageType,
        )
        return croppedBitmap.toPngBytes()
    }

    /**
     * Same crop path as createCroppedImage, but for any drawable resource id.
     */
    override fun cropImageToSize(
        resId: Int,
        width: Int,
        height: Int,
        cropImageType: CropImageType
    ): ByteArray {
        val bitmap = BitmapFactory.decodeResource(context.resources, resId)
        return cropForImageType(
            bitmap = bitmap,
            width = width,
            height = height,
            cropImageType = cropImageType,
        ).toPngBytes()
    }

    /**
     * Same crop path, for a bitmap the caller already holds.
     */
    override fun cropBitmap(
        width: Int,
        height: Int,
        bitmap: Bitmap,
        cropImageType: CropImageType,
    ): ByteArray = cropForImageType(
        bitmap = bitmap,
        width = width,
        height = height,
        cropImageType = cropImageType,
    ).toPngBytes()

    /**
     * BmwBrand selects the primary brand icon and every other brand the secondary one. The icon
     * then goes through the same crop as the vehicle images.
     */
    override fun createBrandImage(
        brand: Brand,
        width: Int,
        height: Int,
        cropImageType: CropImageType,
    ): ByteArray {
        val bitmap = BitmapFactory.decodeResource(
            context.resources,
            if (brand == Brand.BmwBrand) R.drawable.primary_brand_icon else R.drawable.secondary_brand_icon
        )
        val croppedBitmap = cropForImageType(
            bitmap = bitmap,
            width = width,
            height = height,
            cropImageType = cropImageType,
        )
        return croppedBitmap.toPngBytes()
    }

    /**
     * With useDefaultColors, the passed colors and positions are ignored. Two copies of
     * default_gradient at 0 and 1 are used instead, which draws a single flat color through the
     * shader. Float sizes are truncated, so 99.9 becomes 99 px.
     */
    override fun createGradientBitmap(
        useDefaultColors: Boolean,
        colors: IntArray,
        positions: FloatArray,
        width: Float,
        height: Float,
        gradientType: GradientType,
        borderRadius: Float,
    ): ByteArray {
        val defaultColors = intArrayOf(
            colorManager.transform(ColorId.default_gradient),
            colorManager.transform(ColorId.default_gradient),
        )
        val defaultPositions = floatArrayOf(
            0f,
            1f,
        )
        return buildGradientBitmap(
            colors = if (useDefaultColors) defaultColors else colors,
            positions = if (useDefaultColors) defaultPositions else positions,
            width = width.toInt(),
            height = height.toInt(),
            radius = borderRadius,
            gradientType = gradientType,
        ).toPngBytes()
    }

    /**
     * Chooses a fixed palette per gradient type and renders it through createGradientBitmap with
     * the default colors turned off. These colors go through colorManager rather than
     * context.getColor.
     */
    override fun setGradientMaskLayer(
        width: Float,
        height: Float,
        borderRadius: Float,
        gradientType: GradientType,
    ): ByteArray {
        val (colors, positions) = when (gradientType) {
            GradientType.LINEAR -> intArrayOf(
                colorManager.transform(ColorId.linear_gradient_start),
                colorManager.transform(ColorId.gradient_step_11),
                colorManager.transform(ColorId.gradient_step_17),
                colorManager.transform(ColorId.linear_gradient_end),
            ) to floatArrayOf(
                0f,
                0.4f,
                0.76f,
                1f,
            )

            // Twenty colors at twenty stops. step_0 is repeated at 0 and 0.07 and step_17 at 0.95
            // and 1, so the center and outer ring are flat and the fade happens in between. The
            // stops are 0.04 to 0.07 apart.
            GradientType.RADIAL -> intArrayOf(
                colorManager.transform(ColorId.gradient_step_0),
                colorManager.transform(ColorId.gradient_step_0),
                colorManager.transform(ColorId.gradient_step_1),
                colorManager.transform(ColorId.gradient_step_2),
                colorManager.transform(ColorId.gradient_step_3),
                colorManager.transform(ColorId.gradient_step_4),
                colorManager.transform(ColorId.gradient_step_5),
                colorManager.transform(ColorId.gradient_step_6),
                colorManager.transform(ColorId.gradient_step_7),
                colorManager.transform(ColorId.gradient_step_8),
                colorManager.transform(ColorId.gradient_step_9),
                colorManager.transform(ColorId.gradient_step_10),
                colorManager.transform(ColorId.gradient_step_11),
                colorManager.transform(ColorId.gradient_step_12),
                colorManager.transform(ColorId.gradient_step_13),
                colorManager.transform(ColorId.gradient_step_14),
                colorManager.transform(ColorId.gradient_step_15),
                colorManager.transform(ColorId.gradient_step_16),
                colorManager.transform(ColorId.gradient_step_17),
                colorManager.transform(ColorId.gradient_step_17),
            ) to floatArrayOf(
                0f, 0.07f, 0.14f, 0.21f, 0.27f, 0.33f, 0.39f, 0.44f, 0.49f, 0.54f,
                0.59f, 0.64f, 0.69f, 0.73f, 0.78f, 0.82f, 0.87f, 0.91f, 0.95f, 1f,
            )

            // A two-stop gradient with the same color at both ends fills the shape with that one
            // color.
            GradientType.TRIPS_DIAGONAL_GRADIENT -> intArrayOf(
                colorManager.transform(ColorId.diagonal_gradient),
                colorManager.transform(ColorId.diagonal_gradient),
            ) to floatArrayOf(
                0f,
                1f,
            )
        }
        return createGradientBitmap(
            useDefaultColors = false,
            colors = colors,
            positions = positions,
            width = width,
            height = height,
            gradientType = gradientType,
            borderRadius = borderRadius,
        )
    }

    /**
     * Draws the climate image on the vehicle bitmap, centered horizontally and placed ratio * 22 /
     * 345 from the top; ratio 345 gives 22 px. A 300 px wide vehicle and a 200 px wide climate
     * image give x = 50. An odd width difference gives a half-pixel offset.
     */
    override fun blendBytes(
        vehicleByteArray: ByteArray,
        climateByteArray: ByteArray,
        ratio: Float,
    ): ByteArray {
        val vehicleBitmap = vehicleByteArray.decodeBitmap()
        val climateBitmap = climateByteArray.decodeBitmap()
        val newBitmap: Bitmap =
            Bitmap.createBitmap(
                vehicleBitmap.width,
                vehicleBitmap.height,
                Bitmap.Config.ARGB_8888
            )
        val moveOffset = with(vehicleBitmap.width - climateBitmap.width) {
            this / 2f
        }
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(vehicleBitmap, 0f, 0f, null)
        // A climate image wider than the vehicle would get a negative offset. It is pinned to the
        // left edge instead, and its right side is clipped.
        val startMargin = if (moveOffset < 0) 0f else moveOffset
        canvas.drawBitmap(
            climateBitmap,
            startMargin,
            ratio * 22 / 345,
            null
        )
        return newBitmap.toPngBytes()
    }

    /**
     * A diagonal gradient from empty_gradient_start at the top-right to empty_gradient_end at the
     * bottom-left, with 20 px corners. getCornerBackground returns a Bitmap decoded from PNG, so
     * the image is encoded, decoded and encoded again. These colors come from context.getColor,
     * not colorManager.
     */
    override fun createEmptyImage(
        height: Float,
        width: Float
    ): ByteArray = getCornerBackground(
        width = width.toInt(),
        height = height.toInt(),
        radius = 20f,
        colors = intArrayOf(
            context.getColor(ColorId.empty_gradient_start),
            context.getColor(ColorId.empty_gradient_end),
        ),
        positions = floatArrayOf(
            0f,
            1f,
        ),
        gradientType = GradientType.TRIPS_DIAGONAL_GRADIENT,
    ).toPngBytes()

    /**
     * Renders through roundCornerBitmap, which returns PNG bytes, and decodes them back into a
     * Bitmap.
     */
    override fun getCornerBackground(
        width: Int,
        height: Int,
        backgroundColor: Int?,
        radius: Float,
        colors: IntArray?,
        positions: FloatArray?,
        gradientType: GradientType,
    ): Bitmap = roundCornerBitmap(
        width = width,
        height = height,
        radius = radius,
        backgroundColor = backgroundColor,
        colors = colors,
        positions = positions,
        gradientType = gradientType,
    ).decodeBitmap()

    /**
     * Decodes the resource at its own size; no size is applied here.
     */
    override fun createBitmapOfSize(
        resId: Int
    ): Bitmap = BitmapFactory.decodeResource(context.resources, resId)

    /**
     * renderShape output encoded as PNG; these are the bytes that getCornerBackground decodes.
     */
    override fun roundCornerBitmap(
        width: Int,
        height: Int,
        radius: Float,
        backgroundColor: Int?,
        colors: IntArray?,
        positions: FloatArray?,
        gradientType: GradientType,
    ): ByteArray = renderShape(
        width = width,
        height = height,
        radius = radius,
        backgroundColor = backgroundColor,
        colors = colors,
        positions = positions,
        gradientType = gradientType,
    ).toPngBytes()

    /**
     * Same as createEmptyImage with the two colors swapped, so the diagonal runs from
     * empty_gradient_end at the top-right to empty_gradient_start at the bottom-left.
     */
    override fun createBlankImage(height: Float, width: Float): ByteArray =
        getCornerBackground(
            width = width.toInt(),
            height = height.toInt(),
            radius = 20f,
            colors = intArrayOf(
                context.getColor(ColorId.empty_gradient_end),
                context.getColor(ColorId.empty_gradient_start),
            ),
            positions = floatArrayOf(
                0F,
                1F,
            ),
            gradientType = GradientType.TRIPS_DIAGONAL_GRADIENT
        ).toPngBytes()

    /**
     * Widens the canvas past the vehicle by 26/84 of the cable width, using integer math, so the
     * cable can stick out to the right. An 84 px cable adds 26 px, so a 300 px vehicle gives a 326
     * px canvas with the cable at x = 242. The cable is drawn first, with its bottom ratio * 8 /
     * 345 plus 10 px above the canvas bottom. The vehicle and then the optional climate image,
     * centered as in blendBytes, are drawn over it.
     */
    override fun blendThreeImages(
        vehicleByteArray: ByteArray,
        climateByteArray: ByteArray?,
        cableByteArray: ByteArray,
        ratio: Float,
    ): ByteArray {
        val vehicleBitmap = vehicleByteArray.decodeBitmap()
        val climateBitmap = climateByteArray?.decodeBitmap()
        val cableBitmap = cableByteArray.decodeBitmap()
        val newWidth = vehicleBitmap.width + (cableBitmap.width * 26 / 84)
        val newHeight = vehicleBitmap.height
        val newBitmap: Bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(
            cableBitmap,
            (newWidth - cableBitmap.width).toFloat(),
            (newHeight - (ratio * 8 / 345) - cableBitmap.height - 10),
            null
        )
        canvas.drawBitmap(vehicleBitmap, 0f, 0f, null)
        if (climateBitmap != null) {
            val moveOffset = with(vehicleBitmap.width - climateBitmap.width) {
                this / 2f
            }
            val startMargin = if (moveOffset < 0) 0f else moveOffset
            canvas.drawBitmap(climateBitmap, startMargin, ratio * 22 / 345, null)
        }
        return newBitmap.toPngBytes()
    }

    /**
     * A null resId yields null without touching resources.
     */
    override fun createIconBytes(resId: Int?): ByteArray? =
        resId?.let {
            BitmapFactory.decodeResource(context.resources, it).toPngBytes()
        }

    /**
     * Renders text in the brand's typeface, centered in a bitmap. width and height are in dp and
     * are converted to pixels by the display density. height also sets the text size, so the text
     * fills the bitmap height: density 2 with 24 by 24 gives a 48 by 48 bitmap with 48 px text.
     * The typeface is loaded from assets on every call.
     */
    override fun getFontIcon(
        width: Int,
        height: Int,
        brand: Brand,
        text: String,
        color: Int,
    ): ByteArray {
        val scale = context.resources.displayMetrics.density
        val bmpWidth = (width * scale).toInt()
        val fontSize = height * scale
        val bmpHeight = fontSize.toInt()

        val bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply {
            isAntiAlias = true
            isSubpixelText = true
            typeface = Typeface.createFromAsset(
                context.assets,
                fontManager.getFontPath(brand)
            )
            style = Paint.Style.FILL
            setColor(color)
            textSize = fontSize
            textAlign = Paint.Align.CENTER
        }

        val canvas = Canvas(bitmap)
        // Center the text in the bitmap
        canvas.translate((bmpWidth shr 1).toFloat(), (bmpHeight shr 1).toFloat())
        // ascent is negative and descent positive, so half their summed magnitude is how far the
        // baseline must sit below the center for the ascent-to-descent box to be centered. For
        // example, ascent -40 and descent 10 give 15, so the box spans -25 to 25.
        val yPos = abs(paint.ascent() + paint.descent()) / 2
        canvas.drawText(text, 0f, yPos, paint)
        return bitmap.toPngBytes()
    }

    /**
     * Accepts only values from 0 to 0xFFFFFF: toHexString of any larger or negative Int has more
     * than six digits, which gives null. Shorter strings are left-padded, so 0xFF becomes
     * "0000ff". parseColor of a six-digit form returns an opaque color, so the result's alpha byte
     * is always 0xFF. A null input gives null.
     */
    override fun resolveColorOrNull(colorValue: Int?): Int? =
        colorValue?.let { Integer.toHexString(it) }
            ?.takeIf {
                it.length <= 6
            }
            ?.let {
                val sb = StringBuilder(it)
                while (sb.length < 6) sb.insert(0, "0")
                Color.parseColor("#$sb")
            }

    /**
     * Uses the file at path when it exists and decodes. A null path, a missing file, or a file
     * that BitmapFactory.decodeFile cannot decode (it returns null) all fall through the elvis to
     * the brand's bundled side view.
     */
    override fun loadFontBitmap(
        brand: Brand,
        path: String?,
        angle: SideViewType,
    ): Bitmap = path?.takeIf {
        File(it).exists()
    }?.let {
        BitmapFactory.decodeFile(it)
    } ?: decodeBrandBitmap(
        brand = brand,
        angle = angle,
    )

    /**
     * Crops with VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_BMW through encodeVehicleImage. The caller's
     * width is passed as the height that drives the crop and the final scale, and the caller's
     * height is passed as the width.
     */
    override fun tintBitmap(
        vehicleBitmap: Bitmap,
        width: Float,
        height: Float
    ): ByteArray =
        encodeVehicleImage(
            vehicleBitmap = vehicleBitmap,
            height = width,
            width = height,
            cropImageType = CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_BMW
        )

    /**
     * Overloads the Bitmap-returning scaleBitmap by parameter list. It does the same as
     * tintBitmap, including the width and height exchange, but with the MINI left-vehicle crop
     * type.
     */
    override fun scaleBitmap(
        vehicleBitmap: Bitmap,
        width: Float,
        height: Float,
    ): ByteArray = encodeVehicleImage(
        vehicleBitmap = vehicleBitmap,
        height = width,
        width = height,
        cropImageType = CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_MINI,
    )

    /**
     * Crops for cropImageType, shrinks the result to height if it is still taller, and encodes it
     * as PNG. The named bitmap and height arguments select the two-parameter scaleBitmap, not the
     * override.
     */
    fun encodeVehicleImage(
        vehicleBitmap: Bitmap,
        height: Float,
        width: Float,
        cropImageType: CropImageType,
    ): ByteArray = cropForImageType(
        bitmap = vehicleBitmap,
        width = width.toInt(),
        height = height.toInt(),
        cropImageType = cropImageType,
    ).let {
        scaleBitmap(
            bitmap = it,
            height = height,
        )
    }.toPngBytes()

}

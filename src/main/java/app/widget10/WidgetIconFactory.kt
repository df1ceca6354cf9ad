/*
 * Builds the icon images and icon-related values for a widget. encodeImages assembles an ordered
 * list of encoded images, mostly font glyphs from BitmapManager plus one optional image from
 * WidgetImageRenderer. Which entries appear depends on region, status, badge and alert counts,
 * highlight and cSeries. encodeImagesCompressed caps that list at three entries. The remaining
 * methods choose a label from crop settings, crop an image to a square, map alarm states to
 * strings, and pick a colour resource by brand and position.
 */
package app.widget10

import android.content.Context
import com.torvatec.native_extension_flutter_plugin.src.model.CropImageType
import app.network.error.WidgetStringProvider
import resources.ColorResource
import resources.StringIds
import app.vehicle.Brand
import app.climate.AlarmState

class WidgetIconFactory(
    private val context: Context,
    private val bitmapManager: BitmapManager,
    private val stringManager: WidgetStringProvider,
    private val fontManager: FontPathProvider,
    private val regionManager: RegionInfo,
    private val iconManager: WidgetImageRenderer
) : ImageBridge {
    
    /**
     * saved takes precedence over home, and null counts as not set for both.
     */
    override fun getCropSettingKey(saved: Boolean?, home: Boolean?): String {
        return when {
            saved == true -> context.getString(StringIds.savedLabel)
            home == true -> context.getString(StringIds.homeLabel)
            else -> context.getString(StringIds.defaultLabel)
        }
    }

    /**
     * A null value returns null without calling BitmapManager; otherwise the image is cropped to a
     * square of size by size.
     */
    override fun cropImage(value: Int?, cropImageType: CropImageType, size: Int): ByteArray? =
        value?.let {
            bitmapManager.cropImageToSize(
                it,
                size,
                size,
                cropImageType
            )
        }

    override fun encodeImages(
        iconSize: Int,
        closeness: Int,
        brand: Brand,
        status: Boolean,
        iconValue: String?,
        badgeCount: Long,
        badgeAlt: Int,
        alertCount: Long,
        doorWindowIssuesIcon: String,
        highlight: Boolean,
        cSeries: Boolean
    ): List<ByteArray> {
        // Entries are appended in a fixed order, so each icon's position depends only on which
        // earlier conditions held. The list holds one to five entries.
        val bytes: MutableList<ByteArray> = mutableListOf()
        // The leading glyph is skipped in the Hong Kong region or when no iconValue is given.
        if (!regionManager.isHongKong() && iconValue != null) {
            bytes.add(bitmapManager.getFontIcon(iconSize, iconSize, brand, iconValue))
        }
        // Exactly one status glyph is always added; only the glyph chosen depends on status.
        if (status) {
            bytes.add(
                bitmapManager.getFontIcon(
                    iconSize,
                    iconSize,
                    brand,
                    ""
                )
            )
        } else {
            bytes.add(
                bitmapManager.getFontIcon(
                    iconSize,
                    iconSize,
                    brand,
                    ""
                )
            )
        }
        // When badgeCount is non-zero, one fixed glyph is added whatever alertCount is. When only
        // alertCount is non-zero, the door and window glyph is added only if it is non-empty.
        if (badgeCount != 0L || alertCount != 0L) {
            if (badgeCount == 0L) {
                if (doorWindowIssuesIcon.isNotEmpty()) {
                    bytes.add(
                        bitmapManager.getFontIcon(
                            iconSize,
                            iconSize,
                            brand,
                            doorWindowIssuesIcon
                        )
                    )
                }
            } else {
                bytes.add(
                    bitmapManager.getFontIcon(
                        iconSize,
                        iconSize,
                        brand,
                        ""
                    )
                )
            }
        }
        // closeness is passed to the renderer as a float, together with badgeAlt and the brand.
        if (highlight) {
            bytes.add(
                iconManager.renderToBytes(
                    true,
                    closeness.toFloat(),
                    badgeAlt,
                    brand
                )
            )
        }
        // The trailing glyph is added only outside Hong Kong and when cSeries is false.
        if (!regionManager.isHongKong() && !cSeries) {
            bytes.add(
                bitmapManager.getFontIcon(
                    iconSize,
                    iconSize,
                    brand,
                    ""
                )
            )
        }
        return bytes
    }

    /**
     * Armed and FullyArmed share one result; a null or any other state returns null.
     */
    override fun getImageUri(status: AlarmState?): String? =
        if (status == AlarmState.Armed || status == AlarmState.FullyArmed) "" else if (status == AlarmState.PartiallyArmed) "" else if (status == AlarmState.NotArmed) "" else null

    /**
     * Returns a ColorResource value rather than a size. current takes precedence over prev, and
     * prev over next. The result is null when recent is zero or negative or when no flag is set.
     * BmwBrand gets the primary colours and every other brand the secondary ones.
     */
    override fun computeImageSize(
        current: Boolean,
        prev: Boolean,
        next: Boolean,
        brand: Brand,
        recent: Long
    ): Int? {
        var imageSize: Int? = null
        if (recent > 0) {
            when {
                current -> imageSize = if (brand == Brand.BmwBrand) ColorResource.primaryCurrent else ColorResource.secondaryCurrent
                prev -> imageSize =
                    if (brand == Brand.BmwBrand) ColorResource.primaryPrevious else ColorResource.secondaryPrevious

                next -> imageSize =
                    if (brand == Brand.BmwBrand) ColorResource.primaryNext else ColorResource.secondaryNext
            }
        }
        return imageSize
    }

    override fun encodeImagesCompressed(
        iconSize: Int,
        closeness: Int,
        brand: Brand,
        status: Boolean,
        iconValue: String?,
        badgeCount: Long,
        badgeAlt: Int,
        alertCount: Long,
        doorWindowIssuesIcon: String,
        highlight: Boolean,
        cSeries: Boolean
    ): List<ByteArray> {
        val bytes = encodeImages(
            iconSize, closeness, brand, status, iconValue, badgeCount, badgeAlt,
            alertCount, doorWindowIssuesIcon, highlight, cSeries
        ).toMutableList()
        // More than three icons: keep the first two and append one overflow icon
        if (bytes.size > 3) {
            // Example: five icons are trimmed to two, then the overflow glyph is appended, giving
            // three. A list of exactly three is left unchanged.
            while (true) {
                val tooMany = bytes.size > 2
                if (!tooMany) break
                bytes.removeAt(bytes.size - 1)
            }
            bytes.add(
                bitmapManager.getFontIcon(
                    iconSize,
                    iconSize,
                    brand,
                    ""
                )

            )
        }
        return bytes
    }
}

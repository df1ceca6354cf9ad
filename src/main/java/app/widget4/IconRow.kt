/*
 * Lays out a right-aligned horizontal strip of small icons decoded from raw bytes, placed and
 * sized in design units that the caller's responsiveSize function scales to dp.
 */
package app.widget4

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import app.image.decodeBitmap

@Composable
fun IconRow(responsiveSize: (Int) -> Float, iconList: List<ByteArray>) {
    val iconTop = responsiveSize(123).dp
    Box(
        modifier = GlanceModifier.padding(
            start = responsiveSize(74).dp,
            top = iconTop
        )
    ) {
        // With width 69 and End alignment, the icons pack against the right edge; each icon takes
        // 3 + 20 = 23 units, so three icons fill the row exactly.
        Row(
            modifier = GlanceModifier.width(responsiveSize(69).dp),
            horizontalAlignment = Alignment.End
        ) {
            iconList.forEach { iconData ->
                Spacer(modifier = GlanceModifier.width(responsiveSize(3).dp))
                // Each byte array is decoded again on every composition, and the image has no
                // spoken label.
                Image(
                    provider = ImageProvider(iconData.decodeBitmap()),
                    contentDescription = "",
                    modifier = GlanceModifier.size(responsiveSize(20).dp)
                )
            }
        }
    }
}

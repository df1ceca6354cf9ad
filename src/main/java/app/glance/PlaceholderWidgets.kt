/*
 * Builds a right-aligned row of small icons near the top of the widget, and falls back to two
 * translucent circles when there are no icons. iconRow chooses the branch: an empty list goes to
 * placeholderRow, and otherwise each byte array is decoded into a bitmap and shown as a 20-unit
 * image. Both rows use the same padding, end alignment and item size, so switching between them
 * keeps the row in the same place.
 */
package app.glance

import android.graphics.drawable.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import app.image.decodeBitmap

@Composable
fun placeholderRow(responsiveSize: (Int) -> Float) {
    // The top padding matches brandPlaceholder at 55 units, but the inset is on the end instead of
    // the start, so the content sits at the top-right.
    Row(
        modifier = GlanceModifier.fillMaxWidth()
            .padding(
                start = 0.dp,
                top = responsiveSize(55).dp,
                end = responsiveSize(16).dp,
                bottom = 0.dp
            ),
        horizontalAlignment = Alignment.End
    ) {
        androidx.glance.layout.Box(
            modifier = GlanceModifier
                .background(Color.White.copy(alpha = 0.2f))
                .size(responsiveSize(20).dp)
                .cornerRadius(responsiveSize(10).dp)
        ) {}

        // The placeholder gap is 4 units, while real icons are separated by 2.
        Spacer(modifier = GlanceModifier.width(responsiveSize(4).dp))

        androidx.glance.layout.Box(
            modifier = GlanceModifier
                .background(Color.White.copy(alpha = 0.2f))
                .size(responsiveSize(20).dp)
                .cornerRadius(responsiveSize(10).dp)
        ) {}
    }
}

@Composable
fun iconRow(responsiveSize: (Int) -> Float, iconList: List<ByteArray>) {
    // An empty list shows the placeholder circles instead of an empty row.
    if (iconList.isEmpty()) {
        placeholderRow(responsiveSize = responsiveSize)
    } else {
        Row(
            modifier = GlanceModifier.fillMaxWidth()
                .padding(
                    start = 0.dp,
                    top = responsiveSize(55).dp,
                    end = responsiveSize(16).dp,
                    bottom = 0.dp
                ),
            horizontalAlignment = Alignment.End
        ) {
            // Spacers go only between images, so n icons get n-1 gaps. For example, three icons
            // take 3×20 + 2×2 = 64 design units of width.
            iconList.forEachIndexed { i, iconByteArray ->
                if (i != 0) {
                    Spacer(modifier = GlanceModifier.width(responsiveSize(2).dp))
                }

                Image(
                    provider = ImageProvider(
                        Icon.createWithBitmap(iconByteArray.decodeBitmap())
                    ),
                    contentDescription = "",
                    modifier = GlanceModifier.size(responsiveSize(20).dp)
                )
            }
        }
    }
}

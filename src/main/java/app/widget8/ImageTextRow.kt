/*
 * Draws a row of an optional image decoded from bytes and a white label, sized entirely through
 * responsiveSize. Unlike iconLabelRow, it does not stretch to full width, and it uses the same
 * start padding whether or not the label is present.
 */
package app.widget8

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.image.decodeBitmap

@Composable
fun imageTextRow(
    responsiveSize: (Int) -> Float,
    label: String?,
    image: ByteArray?,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = GlanceModifier.height(responsiveSize(20).dp)
    ) {
        // A null image leaves the label at the row's start, still offset by its own padding.
        if (image != null) {
            Image(
                provider = ImageProvider(image.decodeBitmap()),
                contentDescription = "",
                modifier = GlanceModifier.size(responsiveSize(20).dp)
            )
        }
        // The inner row aligns the text to the bottom, while the outer row centres the image and
        // the text block vertically within responsiveSize(20).
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = label ?: "--",
                modifier = GlanceModifier.padding(start = responsiveSize(4).dp),
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = responsiveSize(12).sp,
                    fontWeight = FontWeight.Normal
                )
            )
        }
    }
}

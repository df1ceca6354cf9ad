/*
 * Draws one fixed-height, full-width row: an optional square icon decoded from bytes, followed by
 * a white label that falls back to "--". Every dimension comes from the caller's responsiveSize
 * function, so the whole row scales together.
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
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.image.decodeBitmap

@Composable
fun iconLabelRow(
    responsiveSize: (Int) -> Float,
    label: String?,
    icon: ByteArray?
) {
    // Row height and icon size both use responsiveSize(20), so the icon fills the row exactly, and
    // fillMaxWidth stretches the row across its parent.
    Row(
        modifier = GlanceModifier.height(responsiveSize(20).dp).fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            Image(
                provider = ImageProvider(icon.decodeBitmap()),
                contentDescription = "",
                modifier = GlanceModifier.size(
                    responsiveSize(20).dp
                )
            )
        }

        Box(contentAlignment = Alignment.CenterStart) {
            // A missing label gets wider start padding. With a responsiveSize that doubles its
            // input, null gives 16dp and a real label gives 8dp. summaryCard calls this only with
            // a non-empty label.
            Text(
                text = label ?: "--",
                modifier = GlanceModifier.padding(
                    start = (if (label == null) responsiveSize(8) else responsiveSize(4)).dp
                ),
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = responsiveSize(12).sp,
                    fontWeight = FontWeight.Normal
                )
            )
        }
    }
}

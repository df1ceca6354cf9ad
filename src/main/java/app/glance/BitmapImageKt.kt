/*
 * Decodes optional image bytes into a bitmap scaled to the requested size and draws it as a Glance
 * image of that size in dp; nothing is drawn when the decoded bitmap is null.
 */
package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.image.decodeScaledBitmap

@Composable
fun showBitmap(
    bytes: ByteArray?,
    imageWidth: Float,
    imageHeight: Float
) {
    // The Float sizes are truncated for decoding, so 120.7 decodes at 120 px while the layout
    // still uses 120.7 dp.
    val imageBitmap = bytes.decodeScaledBitmap(imageWidth.toInt(), imageHeight.toInt())
    imageBitmap?.let {
        Image(
            provider = ImageProvider(it),
            contentDescription = "",
            modifier =
            GlanceModifier
                .width(Dp(imageWidth))
                .height(Dp(imageHeight)),
        )
    }
}

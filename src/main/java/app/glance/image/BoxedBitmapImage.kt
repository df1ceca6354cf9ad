/*
 * Draws image bytes in a Glance widget inside a full-size box, using a bitmap decoded at the
 * requested size.
 */
package app.glance.image

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.image.decodeScaledBitmap

@Composable
fun boxedBitmapImage(
    imageBytes: ByteArray,
    width: Float,
    height: Float,
) {
    val scaledBitmap = imageBytes.decodeScaledBitmap(width.toInt(), height.toInt())

    Box(GlanceModifier.fillMaxSize()) {
        // Nothing is drawn when decoding yields null. The same sizes are truncated to Int for
        // decoding but used as dp for layout, so 120.7 decodes at 120 yet displays at 120.7dp.
        scaledBitmap?.let { bitmap ->
            Image(
                provider = ImageProvider(bitmap = bitmap),
                contentDescription = "",
                modifier = GlanceModifier.width(width.dp).height(height.dp)
            )
        }
    }
}

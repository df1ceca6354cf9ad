/*
 * Draws image bytes in a Glance widget by decoding them to a bitmap scaled to the given width and
 * height, then filling a full-size column with it.
 */
package app.glance.image

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import app.image.decodeScaledBitmap

@Composable
fun bitmapImage(
    imageBytes: ByteArray,
    width: Float,
    height: Float,
) {
    val scaledBitmap = imageBytes.decodeScaledBitmap(width.toInt(), height.toInt())

    Column(GlanceModifier.fillMaxSize()) {
        // If decoding yields null, the column stays empty.
        scaledBitmap?.let { bitmap ->
            Image(
                provider = ImageProvider(bitmap = bitmap),
                contentDescription = "",
                modifier = GlanceModifier.fillMaxSize(),
            )
        }
    }
}

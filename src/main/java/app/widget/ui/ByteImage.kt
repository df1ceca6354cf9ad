/*
 * Draws a byte-encoded image decoded with decodeBitmap so it fills the available widget space, or
 * draws nothing at all when no bytes are given.
 */
package app.widget.ui

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.fillMaxSize
import app.image.decodeBitmap

internal object ByteImage {
    @Composable
    internal fun showImage(
        imageBytes: ByteArray?,
    ) {
        // A null array emits no Image element, so no empty placeholder takes up the layout.
        if (imageBytes != null) {
            Image(
                provider = ImageProvider(imageBytes.decodeBitmap()), contentDescription = "", modifier = GlanceModifier.fillMaxSize()
            )
        }
    }

}

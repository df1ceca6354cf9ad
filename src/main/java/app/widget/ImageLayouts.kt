/*
 * Draws a vehicle image from encoded bytes at the bottom of the whole available area, in one of
 * three horizontal placements. Each variant decodes the bytes with decodeBitmap and scales its
 * padding and height through the caller's responsiveSize function, which turns a base size into a
 * dp value. A null byte array composes nothing, so callers can pass an absent image without
 * checking for it.
 */
package app.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.wrapContentWidth
import app.image.decodeBitmap

@Composable
fun renderImage(responsiveSize: (Int) -> Float, bytes: ByteArray? = null) {
    // Passes the same arguments to the end-aligned variant, so it uses that layout.
    renderEndImage(responsiveSize, bytes)
}

@Composable
fun renderEndImage(responsiveSize: (Int) -> Float, bytes: ByteArray? = null) {
    // When bytes is null nothing is emitted, because the Column exists only inside this let block.
    bytes?.let {
        // Only the end padding is set, so the image sits responsiveSize(24) from the right edge
        // and has no inset on the left.
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .padding(end = responsiveSize(24).dp),
            verticalAlignment = Alignment.Bottom,
            horizontalAlignment = Alignment.End,
        ) {
            // The height is fixed at responsiveSize(80) and the width wraps, so the bitmap's
            // aspect ratio sets its width.
            Image(
                provider = ImageProvider(it.decodeBitmap()),
                contentDescription = "",
                modifier = GlanceModifier
                    .height(responsiveSize(80).dp)
                    .wrapContentWidth(),
            )
        }
    }
}

@Composable
fun renderCornerImage(responsiveSize: (Int) -> Float, bytes: ByteArray? = null) {
    bytes?.let {
        // The start padding is 24 and the end padding is 25, so the image stays end-aligned but
        // sits one scaled unit further from the right edge than in renderEndImage.
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .padding(start = responsiveSize(24).dp, end = responsiveSize(25).dp),
            verticalAlignment = Alignment.Bottom,
            horizontalAlignment = Alignment.End,
        ) {
            Image(
                provider = ImageProvider(it.decodeBitmap()),
                contentDescription = "",
                modifier = GlanceModifier
                    .height(responsiveSize(80).dp)
                    .wrapContentWidth(),
            )
        }
    }
}

@Composable
fun renderCenteredImage(responsiveSize: (Int) -> Float, bytes: ByteArray? = null) {
    bytes?.let {
        // Equal start and end padding with CenterHorizontally keeps the image centered within the
        // inset area.
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .padding(start = responsiveSize(24).dp, end = responsiveSize(24).dp),
            verticalAlignment = Alignment.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                provider = ImageProvider(it.decodeBitmap()),
                contentDescription = "",
                modifier = GlanceModifier
                    .height(responsiveSize(80).dp)
                    .wrapContentWidth(),
            )
        }
    }
}

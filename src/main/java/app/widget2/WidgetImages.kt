/*
 * Renders an optional vehicle image, decoded from raw bytes, in a full-size column that pins it to
 * the bottom of the Box area holding it. There are two placements: centred with equal side
 * padding, and end-aligned with uneven padding. Both give the image a height of
 * responsiveSize(80), and both draw nothing when the bytes are null. renderImage simply uses the
 * centred placement.
 */
package app.widget2

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.wrapContentWidth
import app.image.decodeBitmap

object WidgetImages {

    /**
     * Defaults to the centred, not-charging placement; with no bytes it renders nothing.
     */
    @Composable
    fun renderImage(responsiveSize: (Int) -> Float, bytes: ByteArray? = null) {
        renderTopImage(responsiveSize, bytes)
    }

    /**
     * 底部对齐，水平居中（未充电）
     */
    @Composable
    fun renderTopImage(
        responsiveSize: (Int) -> Float,
        bytes: ByteArray? = null,
    ) {
        // Null bytes skip the whole column, so no layout node is added at all.
        if (bytes != null) {
            Column(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .padding(
                        start = responsiveSize(24).dp,
                        top = 0.dp,
                        end = responsiveSize(24).dp,
                        bottom = 0.dp
                    ),
                verticalAlignment = Alignment.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The bytes are decoded again on every composition; the image fills the width at a
                // fixed height, and wrapContentWidth is applied last.
                Image(
                    provider = ImageProvider(bytes.decodeBitmap()),
                    contentDescription = "",
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .height(responsiveSize(80).dp)
                        .wrapContentWidth()
                )
            }
        }
    }

    /**
     * 底部、末端对齐，充电中
     */
    @Composable
    fun renderEndImage(
        responsiveSize: (Int) -> Float,
        bytes: ByteArray? = null,
    ) {
        // Padding is 16 at the start and 28 at the end; with a responsiveSize that returns its
        // input, the image stops 28dp short of the end edge and the start side keeps 16dp.
        if (bytes != null) {
            Column(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .padding(
                        start = responsiveSize(16).dp,
                        top = 0.dp,
                        end = responsiveSize(28).dp,
                        bottom = 0.dp
                    ),
                verticalAlignment = Alignment.Bottom,
                horizontalAlignment = Alignment.End
            ) {
                // Decoding and height are the same as in the centred variant; only the padding and
                // the horizontal alignment differ.
                Image(
                    provider = ImageProvider(bytes.decodeBitmap()),
                    contentDescription = "",
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .height(responsiveSize(80).dp)
                        .wrapContentWidth()
                )
            }
        }
    }

}

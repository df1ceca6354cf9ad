/*
 * Shows a vehicle image right-aligned in a full-width strip whose height is responsiveSize(106).
 * With no image bytes the strip stays empty but keeps its height.
 */
package app.glance.image

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.image.decodeBitmap
import app.vehicle.Brand

@Composable
fun Content(
    responsiveSize: (currentSize: Int) -> Float,
    image: ByteArray? = null,
    brand: Brand,
) = Column {
    // The box, not the image, sets the height, so the layout stays the same whether or not an
    // image is present.
    Box(
        modifier =
            GlanceModifier
                .height(responsiveSize(106).dp)
                .fillMaxWidth(),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // The image fills the strip's height, and only its width depends on the brand.
        if (image != null) {
            Image(
                provider = ImageProvider(image.decodeBitmap()),
                modifier =
                    GlanceModifier
                        .width(
                            responsiveSize(
                                if (brand == Brand.MiniBrand) {
                                    // The Mini brand gets design width 64 and every other brand
                                    // gets 68; each value then passes through responsiveSize.
                                    64
                                } else {
                                    68
                                },
                            ).dp,
                        ).fillMaxHeight(),
                contentDescription = "control-widget-vehicle-image",
            )
        }
    }
}

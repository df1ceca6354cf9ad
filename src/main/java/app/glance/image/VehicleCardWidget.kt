/*
 * Builds a vehicle card by stacking layers in a Box sized to the given width and height: the main
 * image, a brand image for BMW only, a right-aligned overlay, and a grid of badges on top. Later
 * children of a Glance Box are drawn over earlier ones, so the order of these calls decides which
 * layer covers which.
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
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.image.decodeBitmap
import app.vehicle.Brand

object VehicleCardWidget {
@Composable
fun Content(
    responsiveSize: (currentSize: Int) -> Float,
    overlayImage: ByteArray? = null,
    image: ByteArray,
    brandImage: ByteArray? = null,
    brand: Brand,
    width: Float,
    height: Float,
) = Box(modifier =
    GlanceModifier
        .height(height.dp)
        .width(width.dp),
) {
    // Both helpers receive the same width and height as the card.
    boxedBitmapImage(image, width, height)

    // Other brands skip brandImage even when its bytes are passed.
    if (brand == Brand.BmwBrand) {
        brandImage?.let { bitmapImage(it, width, height) }
    }

    // This inner box matches the card size, so CenterEnd pins the overlay to the right edge and
    // centres it vertically.
    Box(modifier = GlanceModifier
        .height(height.dp)
        .width(width.dp), contentAlignment = Alignment.CenterEnd) {
        if (overlayImage != null) {
            Image(
                modifier = GlanceModifier.width(
                    responsiveSize(78).dp,
                ).height(height.dp),
                provider = ImageProvider(overlayImage.decodeBitmap()),
                contentDescription = "",
            )
        }
    }

    // fillMaxHeight with CenterVertically keeps the two badge rows and their gap centred in the
    // card.
    Column(
        modifier = GlanceModifier
            .fillMaxHeight()
            .width(width.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row {
            // Each row holds three badges, and every badge gets the same five scaled values.
            repeat(3) {
                app.widget.ui.RoundedBadge.showBadge(
                    responsiveSize(32),
                    responsiveSize(0),
                    responsiveSize(28),
                    responsiveSize(28),
                    responsiveSize(14),
                )
            }
        }

        Spacer(modifier = GlanceModifier.height(responsiveSize(32).dp))

        Row {
            repeat(3) {
                app.widget.ui.RoundedBadge.showBadge(
                    responsiveSize(32),
                    responsiveSize(0),
                    responsiveSize(28),
                    responsiveSize(28),
                    responsiveSize(14),
                )
            }
        }
    }
}
}

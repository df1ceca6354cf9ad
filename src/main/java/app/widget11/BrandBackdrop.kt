/*
 * Draws a square backdrop: the backdrop image, then an alternate image for one brand, then a fixed
 * layout of rounded badges on top. Glance Box stacks its children in call order, so each later
 * call draws over the earlier ones. Every badge argument is a base number passed through
 * responsiveSize, so the caller's scaling function sets the final sizes.
 */
package app.widget11

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.size
import app.vehicle.Brand
import app.widget.ui.ByteImage
import app.widget.ui.ByteImageAlt
import app.widget.ui.RoundedBadge

@Composable
fun BrandBackdrop(
    responsiveSize: (Int) -> Float,
    brand: Brand,
    backdropImage: ByteArray?,
    alternateImage: ByteArray? = null,
    height: Float
) {
    // Using one size for both dimensions makes the backdrop a square whose side is height dp.
    Box(modifier = GlanceModifier.size(height.dp)) {
        ByteImage.showImage(backdropImage)
        // The alternate image is drawn only for Brand.BmwBrand and is ignored for every other
        // brand.
        if (brand == Brand.BmwBrand) {
            ByteImageAlt.showImage(alternateImage)
        }
        // This inner box fills the whole square so the badges are laid out over both images rather
        // than beside them.
        Box(modifier = GlanceModifier.fillMaxSize()) {
            // All eight badges take five scaled numbers each, and their call order sets which
            // badge draws over which.
            RoundedBadge.showBadge(
                responsiveSize(16), responsiveSize(18), responsiveSize(20), responsiveSize(10),
                responsiveSize(2)
            )
            RoundedBadge.showBadge(
                responsiveSize(119), responsiveSize(18), responsiveSize(20), responsiveSize(10),
                responsiveSize(2)
            )
            RoundedBadge.showBadge(
                responsiveSize(16), responsiveSize(36), responsiveSize(84), responsiveSize(36),
                responsiveSize(2)
            )
            RoundedBadge.showBadge(
                responsiveSize(16), responsiveSize(80), responsiveSize(40), responsiveSize(10),
                responsiveSize(2)
            )
            RoundedBadge.showBadge(
                responsiveSize(16), responsiveSize(99), responsiveSize(123), responsiveSize(1),
                responsiveSize(4)
            )
            RoundedBadge.showBadge(
                responsiveSize(16), responsiveSize(109), responsiveSize(20), responsiveSize(10),
                responsiveSize(2)
            )
            RoundedBadge.showBadge(
                responsiveSize(119), responsiveSize(109), responsiveSize(20), responsiveSize(10),
                responsiveSize(2)
            )
            // Only this badge passes a colour, white at 10% alpha; the others leave that argument
            // out.
            RoundedBadge.showBadge(
                responsiveSize(16), responsiveSize(127), responsiveSize(32), responsiveSize(10),
                responsiveSize(2), Color.White.copy(alpha = 0.10f)
            )
        }
    }
}

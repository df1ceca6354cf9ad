/*
 * Draws a brand logo as layered content inside a fixed-size Glance box. The main image goes first,
 * then an extra image for one brand, then a full-size overlay of six rounded badges. Every badge
 * value is scaled by the caller's responsiveSize, but the outer size is used as given.
 */
package app.widget8

import androidx.compose.runtime.Composable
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
fun BrandLogo(
    responsiveSize: (base: Int) -> Float,
    brand: Brand,
    image: ByteArray?,
    bmwImage: ByteArray? = null,
    size: Float
) {
    // Box stacks its children, so each later call draws over the earlier ones. The outer size is
    // used directly in dp and is not passed through responsiveSize.
    Box(GlanceModifier.size(size.dp)) {
        ByteImage.showImage(image)
        // Only BmwBrand adds bmwImage above the base image. For other brands bmwImage is ignored,
        // and its null default lets those callers omit it.
        if (brand == Brand.BmwBrand) {
            ByteImageAlt.showImage(bmwImage)
        }
        // Fills the outer box so the badges share its bounds and sit over both images.
        Box(GlanceModifier.fillMaxSize()) {
            // Each badge gets five base values converted by responsiveSize. For example, a scaling
            // that doubles its input turns 16 into 32f.
            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(20),
                responsiveSize(48),
                responsiveSize(10),
                responsiveSize(2)
            )
            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(40),
                responsiveSize(92),
                responsiveSize(34),
                responsiveSize(2)
            )
            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(99),
                responsiveSize(20),
                responsiveSize(20),
                responsiveSize(10)
            )
            RoundedBadge.showBadge(
                responsiveSize(40),
                responsiveSize(104),
                responsiveSize(80),
                responsiveSize(10),
                responsiveSize(2)
            )
            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(124),
                responsiveSize(41),
                responsiveSize(7),
                responsiveSize(2)
            )
            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(136),
                responsiveSize(28),
                responsiveSize(7),
                responsiveSize(2)
            )
        }
    }
}

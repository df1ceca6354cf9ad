/*
 * Renders a square Glance layout whose children are stacked in call order: background bytes, an
 * optional brand image, then a fixed series of rounded badges. Glance Box draws later children
 * over earlier ones, so reordering the calls changes what covers what. The caller's responsiveSize
 * turns each base number into the value actually used, so one lambda scales the whole layout.
 */
package app.glance.trip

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

/**
 * Draws a box of side size dp: background, then the brand image for Brand.BmwBrand only, then a
 * fixed set of badges. Every badge number is a base value passed through responsiveSize, so the
 * whole layout scales together.
 */
@Composable
fun showBrandBanner(
    responsiveSize: (Int) -> Float,
    brand: Brand,
    size: Float,
    backgroundImage: ByteArray?,
    brandImage: ByteArray? = null
) {
    // size.dp sets both width and height, so the result is square; size is used as given and never
    // goes through responsiveSize.
    Box(modifier = GlanceModifier.size(size.dp)) {

        // Background image
        ByteImage.showImage(backgroundImage)

        // Brand image
        if (brand == Brand.BmwBrand) {
            // For any other brand, brandImage is ignored even when non-null; this image uses
            // ByteImageAlt, not ByteImage.
            ByteImageAlt.showImage(brandImage)
        }

        // Badge layout container
        Box(
            modifier = GlanceModifier.fillMaxSize()
        ) {
            // Each badge sends five base values through responsiveSize at call time, so a lambda
            // that doubled its input would turn 16 into 32f. This badge and the next share their
            // last four values and differ only in the first; the following two pairs do the same.
            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(18),
                responsiveSize(20),
                responsiveSize(10),
                responsiveSize(2)
            )

            RoundedBadge.showBadge(
                responsiveSize(119),
                responsiveSize(18),
                responsiveSize(20),
                responsiveSize(10),
                responsiveSize(2)
            )

            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(36),
                responsiveSize(32),
                responsiveSize(22),
                responsiveSize(2)
            )

            RoundedBadge.showBadge(
                responsiveSize(78),
                responsiveSize(36),
                responsiveSize(32),
                responsiveSize(22),
                responsiveSize(2)
            )

            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(62),
                responsiveSize(20),
                responsiveSize(10),
                responsiveSize(2)
            )

            RoundedBadge.showBadge(
                responsiveSize(78),
                responsiveSize(62),
                responsiveSize(20),
                responsiveSize(10),
                responsiveSize(2)
            )

            // Only this call uses 1 and 4 as its last two base values.
            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(90),
                responsiveSize(123),
                responsiveSize(1),
                responsiveSize(4)
            )

            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(109),
                responsiveSize(80),
                responsiveSize(10),
                responsiveSize(2)
            )

            // Only this badge passes a color, white at alpha 0.1f; its first two base values, 16
            // and 127, match the padding that showLastTrip applies.
            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(127),
                responsiveSize(32),
                responsiveSize(10),
                responsiveSize(2),
                Color.White.copy(alpha = 0.1f)
            )
        }

    }
}

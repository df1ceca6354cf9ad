/*
 * Builds a square card whose side is size dp. Layers are painted in order, each over the last: the
 * base image, an extra image for BmwBrand only, then a full-size overlay of rounded badges with
 * the brand logo placed between them. Badge dimensions are base units scaled through
 * responsiveSize. The modifier parameter is not applied to the card itself and is only handed on
 * to BrandLogo.
 */
package app.widget4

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
fun showCenteredImage(
    responsiveSize: (Int) -> Float,
    logo: ByteArray? = null,
    modifier: GlanceModifier,
    image: ByteArray?,
    altImage: ByteArray? = null,
    brand: Brand,
    size: Float
) {
    // size is used directly as dp and is not scaled through responsiveSize, unlike every other
    // dimension here.
    Box(modifier = GlanceModifier.size(size.dp)) {
        ByteImage.showImage(image)
        // altImage is drawn only for BmwBrand. For any other brand it is ignored even when
        // non-null.
        if (brand == Brand.BmwBrand) ByteImageAlt.showImage(altImage)

        // fillMaxSize makes the overlay cover the same square as the images beneath it.
        Box(modifier = GlanceModifier.fillMaxSize()) {
            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(20),
                responsiveSize(60),
                responsiveSize(20),
                responsiveSize(2)
            )

            RoundedBadge.showBadge(
                responsiveSize(16),
                responsiveSize(48),
                responsiveSize(92),
                responsiveSize(20),
                responsiveSize(2)
            )

            // The logo comes after the first two badges and before the last three, so it paints
            // over the first two and under the rest.
            BrandLogo(
                responsiveSize = responsiveSize,
                whiteLeftLogo = logo,
                centeredImageModifier = modifier,
                brand = brand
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

            // As the last child, this badge paints over everything else in the card.
            RoundedBadge.showBadge(
                responsiveSize(123),
                responsiveSize(123),
                responsiveSize(20),
                responsiveSize(20),
                responsiveSize(10)
            )
        }
    }
}

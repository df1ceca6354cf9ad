/*
 * Draws up to two logo images stacked in one Glance Box, with each image in its own Column so the
 * second is drawn over the first. Every size passes through the caller's responsiveSize function,
 * so that function decides the final dp values. The brand argument picks among fixed size choices.
 */
package app.widget4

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
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.image.decodeBitmap
import app.vehicle.Brand

/**
 * A null logo skips only its Image. The surrounding spacer and the 101-unit box still take up
 * space.
 */
@Composable
fun BrandLogo(
    responsiveSize: (Int) -> Float,
    whiteLeftLogo: ByteArray? = null,
    whiteBmwLogo: ByteArray? = null,
    centeredImageModifier: GlanceModifier,
    brand: Brand,
) {
    Box {
        Column {
            // The vertical offset of the first logo comes entirely from the modifier the caller
            // passes in.
            Spacer(modifier = centeredImageModifier)
            Box(
                modifier = GlanceModifier
                    .height(responsiveSize(101).dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                whiteLeftLogo?.let {
                    // The height fills the 101-unit box. The width is 135 units for BmwBrand and
                    // 126 for every other brand.
                    Image(
                        provider = ImageProvider(it.decodeBitmap()),
                        contentDescription = "",
                        modifier = GlanceModifier
                            .fillMaxHeight()
                            .width(if (brand == Brand.BmwBrand) responsiveSize(135).dp else responsiveSize(126).dp),
                    )
                }
            }
        }
        Column {
            // Moves the second logo down 35 units for BmwBrand and 30 for other brands, so it sits
            // below the first logo.
            Spacer(
                modifier = GlanceModifier
                    .height(if (brand == Brand.BmwBrand) responsiveSize(35).dp else responsiveSize(30).dp),
            )
            Box(
                modifier = GlanceModifier
                    .height(responsiveSize(101).dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                whiteBmwLogo?.let {
                    Row {
                        // Other brands shift the image right by 25 units, while BmwBrand passes 0
                        // to responsiveSize.
                        Spacer(
                            modifier = GlanceModifier.width(if (brand == Brand.BmwBrand) responsiveSize(0).dp else responsiveSize(25).dp),
                        )
                        // This width checks for MiniBrand rather than BmwBrand: it is 75 units for
                        // MiniBrand and 100 for every other brand, BmwBrand included.
                        Image(
                            provider = ImageProvider(it.decodeBitmap()),
                            contentDescription = "",
                            modifier = GlanceModifier
                                .fillMaxHeight()
                                .width(if (brand == Brand.MiniBrand) responsiveSize(75).dp else responsiveSize(100).dp),
                        )
                    }
                }
            }
        }
    }
}

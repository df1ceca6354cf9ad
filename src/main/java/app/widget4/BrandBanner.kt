/*
 * Draws a two-layer banner in which an outer Box overlays two Columns, so both layers start at the
 * same top-left corner and the second paints over the first. Each layer is a spacer followed by a
 * 101-unit-high strip that pushes its image to the right end. Every dimension passes through
 * responsiveSize, which turns a base unit count into a dp value. The brand only changes the second
 * layer's top offset and image width, and a null image leaves its strip empty.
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
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.image.decodeBitmap
import app.vehicle.Brand

@Composable
fun showBanner(
    responsiveSize: (Int) -> Float,
    image: ByteArray? = null,
    altImage: ByteArray? = null,
    brand: Brand
) {
    // A Box stacks its children on top of each other instead of placing them one below the other,
    // so the two Columns overlap.
    Box {
        Column {
            Spacer(modifier = GlanceModifier.height(responsiveSize(31).dp))
            Box(
                modifier = GlanceModifier
                    .height(responsiveSize(101).dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.CenterEnd
            ) {
                // A null image still leaves the spacer and the empty strip in place, so the second
                // layer's position does not change. The bytes are decoded each time this composes.
                if (image != null) {
                    Image(
                        provider = ImageProvider(image.decodeBitmap()),
                        contentDescription = "",
                        modifier = GlanceModifier
                            .width(responsiveSize(125).dp)
                            .fillMaxHeight()
                    )
                }
            }
        }

        Column {
            // The offset is 25 units for MiniBrand and 20 otherwise, so the second strip starts 6
            // or 11 units above the first strip's 31.
            Spacer(
                modifier = GlanceModifier.height(
                    responsiveSize(
                        if (
                            brand ==
                            Brand.MiniBrand
                        ) 25 else 20
                    ).dp
                )
            )
            Box(
                modifier = GlanceModifier
                    .height(responsiveSize(101).dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.CenterEnd
            ) {
                if (altImage != null) {
                    // The width is 65 units for MiniBrand and 80 otherwise. Both are narrower than
                    // the 125-unit main image and also right-aligned, so this image covers the
                    // right part of it.
                    Image(
                        provider = ImageProvider(altImage.decodeBitmap()),
                        contentDescription = "",
                        modifier = GlanceModifier
                            .width(
                                responsiveSize(
                                    if (brand == Brand.MiniBrand) 65 else 80
                                ).dp
                            )
                            .fillMaxHeight()
                    )
                }
            }
        }
    }
}

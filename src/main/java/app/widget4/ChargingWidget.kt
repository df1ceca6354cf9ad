/*
 * Stacks two layers in one Box. The first layer places an optional row image and an optional
 * charging image below the caller's padding spacer. The second layer places an optional status
 * image 35 scaled units down. Both layers reuse chargingImageModifier for their inner box, and
 * each image is drawn only when its bytes are non-null.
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
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.image.decodeBitmap
import app.image.toImageProviderFromBytes
import app.vehicle.Brand

@Composable
fun ChargingWidget(
    responsiveSize: (Int) -> Float,
    chargingImage: ByteArray? = null,
    chargingImageModifier: GlanceModifier,
    chargingPaddingModifier: GlanceModifier,
    rowImage: ByteArray? = null,
    statusImage: ByteArray? = null,
    brand: Brand
) {
    Box {
        Column {
            Spacer(chargingPaddingModifier)
            // The column and the charging image overlap in this Box, both aligned center-start.
            // With the 75-unit indent, the row image starts 25 units before the 100-unit-wide
            // charging image ends.
            Box(
                modifier = chargingImageModifier,
                contentAlignment = Alignment.CenterStart
            ) {
                Column {
                    // This 6-unit gap shifts the row image down relative to the charging image.
                    Spacer(
                        modifier = GlanceModifier.height(responsiveSize(6).dp)
                    )
                    Row {
                        Spacer(
                            modifier = GlanceModifier.width(responsiveSize(75).dp)
                        )
                        // rowImage is converted with toImageProviderFromBytes, while the other two
                        // images are decoded with decodeBitmap and wrapped in ImageProvider.
                        rowImage?.let {
                            Image(
                                provider = it.toImageProviderFromBytes(),
                                contentDescription = "",
                                modifier = GlanceModifier
                                    .width(responsiveSize(55).dp)
                                    .fillMaxHeight()
                            )
                        }
                    }
                }
                chargingImage?.let {
                    Image(
                        provider = ImageProvider(it.decodeBitmap()),
                        contentDescription = "",
                        modifier = GlanceModifier
                            .width(responsiveSize(100).dp)
                            .fillMaxHeight()
                    )
                }
            }
        }
        // This second layer is drawn over the first in the outer Box. Its fixed 35-unit spacer
        // sets the status image's vertical offset independently of chargingPaddingModifier.
        Column {
            Spacer(modifier = GlanceModifier.height(responsiveSize(35).dp))
            Box(
                modifier = chargingImageModifier,
                contentAlignment = Alignment.CenterStart,
            ) {
                Row {
                    // Only MiniBrand gets a 3-unit start gap before the status image; for other
                    // brands it sits flush at the box's start.
                    if (brand == Brand.MiniBrand) {
                        Spacer(modifier = GlanceModifier.width(responsiveSize(3).dp))
                    }
                    statusImage?.let {
                        Image(
                            provider = ImageProvider(it.decodeBitmap()),
                            contentDescription = "",
                            modifier = GlanceModifier
                                .width(responsiveSize(75).dp)
                                .fillMaxHeight()
                        )
                    }
                }
            }
        }
    }
}

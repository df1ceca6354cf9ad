/*
 * Draws a square brand card whose side is height. The brand banner fills the card. When a title is
 * given, an error widget is drawn over the banner, so it is listed second inside the Box.
 */
package app.glance.trip

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.size
import app.vehicle.Brand
import app.widget.ui.showErrorWidget

object TripBrandCard {

    @Composable
    fun Render(
        responsiveSize: (Int) -> Float,
        title: String? = null,
        image: ByteArray?,
        errorSize: Int,
        brand: Brand,
        logo: ByteArray?,
        fallbackLogo: ByteArray? = null,
        errorDeepLink: String,
        height: Float,
        onClick: () -> Unit = {}
    ) {
        Box(
            modifier = GlanceModifier.size(height.dp)
        ) {
            // Here logo becomes the banner background, fallbackLogo becomes the brand image, and
            // height sets both the banner size and the card side.
            showBrandBanner(
                responsiveSize = responsiveSize,
                brand = brand,
                size = height,
                backgroundImage = logo,
                brandImage = fallbackLogo
            )
            // With a null title no error is shown, and image, errorSize, errorDeepLink and onClick
            // go unused.
            if (title != null) {
                showErrorWidget(
                    title,
                    image,
                    { responsiveSize(it) },
                    errorSize,
                    errorDeepLink,
                    onClick,
                    "last-trip"
                )
            }
        }
    }
}

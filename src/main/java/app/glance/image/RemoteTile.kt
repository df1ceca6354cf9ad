/*
 * Composes a tile of fixed width and height in dp by stacking optional layers in one Box: the
 * vehicle card when image bytes are given, then the error layer when error text is given. Later
 * children of a Box draw on top, so an error covers the card.
 */
package app.glance.image

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.vehicle.Brand

@Composable
fun remoteTile(
    responsiveSize: (Int) -> Float,
    errorText: String? = null,
    errorImage: ByteArray?,
    imageBytes: ByteArray? = null,
    textColor: Int,
    brand: Brand,
    backImage: ByteArray?,
    overlayImage: ByteArray? = null,
    width: Float,
    height: Float
) {
    Box(
        modifier = GlanceModifier.width(width.dp).height(height.dp)
    ) {
        if (imageBytes != null) VehicleCardWidget.Content(
            responsiveSize = responsiveSize,
            image = imageBytes,
            brandImage = backImage,
            overlayImage = overlayImage,
            brand = brand,
            width = width,
            height = height
        )

        // With neither imageBytes nor errorText the tile is an empty box of the requested size.
        if (errorText != null){
            showErrorWidget(
                errorText = errorText,
                image = errorImage,
                responsiveSize = { responsiveSize(it) },
                textColor = textColor,
                width = width,
                height = height
            )
        }


    }
}

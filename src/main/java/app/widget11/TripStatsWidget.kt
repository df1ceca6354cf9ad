/*
 * Draws the brand backdrop on a square of the given height. When errorMessage is not null, it lays
 * an error overlay over that backdrop. A null title is passed as "".
 */
package app.widget11

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.size
import app.vehicle.Brand
import app.widget.ui.showErrorWidget

@Composable
fun TripStatsWidget(
    responsiveSize: (Int) -> Float,
    errorMessage: String? = null,
    errorImage: ByteArray?,
    errorPadding: Int,
    brand: Brand,
    backdropImage: ByteArray?,
    errorTitle: String?,
    alternateImage: ByteArray? = null,
    height: Float,
    onErrorAction: () -> Unit = {}
) {
    Box(modifier = GlanceModifier.size(height.dp)) {
        BrandBackdrop(responsiveSize,brand, backdropImage, alternateImage, height)
        errorMessage?.let {
            showErrorWidget(
                it, errorImage, remember(responsiveSize) { { size: Int -> responsiveSize(size) } }, errorPadding,
                errorTitle ?: "", onErrorAction, "trip-statistics"
            )
        }
    }
}

/*
 * Builds a vehicle status view that stacks a centered image, built from optional background and
 * icon bytes, under an error overlay that appears only when a headline exists.
 */
package app.widget4

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.size
import app.vehicle.Brand
import app.widget.ui.showErrorWidget

@Composable
fun VehicleStatusBox(
    headline: String?,
    responsiveSize: (Int) -> Float,
    bottomIconBytes: ByteArray?,
    topBackgroundBytes: ByteArray? = null,
    iconBytes: ByteArray?,
    bottomBackgroundBytes: ByteArray? = null,
    centeredImageModifier: GlanceModifier,
    brand: Brand,
    message: String?,
    motionBoxSize: Float,
    alarmLevel: Int,
    onClick: () -> Unit = {}
) {
    // The box is sized with motionBoxSize as dp directly, not through responsiveSize.
    Box(modifier = GlanceModifier.size(motionBoxSize.dp)) {
        showCenteredImage(
            responsiveSize,
            topBackgroundBytes,
            centeredImageModifier,
            iconBytes,
            bottomBackgroundBytes,
            brand,
            motionBoxSize
        )
        // This is drawn after the image, so it layers above it, and a null message becomes an
        // empty string.
        headline?.let {
            showErrorWidget(
                it,
                bottomIconBytes,
                responsiveSize,
                alarmLevel,
                message ?: "",
                onClick,
                "vehicle-status"
            )
        }
    }
}

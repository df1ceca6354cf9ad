/*
 * Draws the brand logo inside a box of logoSize dp and, when an error message is present, an error
 * widget in the same box after it.
 */
package app.widget8

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.size
import app.vehicle.Brand
import app.widget.ui.showErrorWidget

@Composable
fun taldeRixCard(
    errorMessage: String?,
    responsiveSize: (Int) -> Float,
    errorBytes: ByteArray?,
    mode: Int,
    brand: Brand,
    logoBytes: ByteArray?,
    badgeBytes: ByteArray? = null,
    errorDeepLink: String,
    logoSize: Float,
    onErrorAction: () -> Unit = {},
) {
    Box(modifier = GlanceModifier.size(logoSize.dp)) {
        BrandLogo(
            responsiveSize = responsiveSize,
            brand = brand,
            image = logoBytes,
            bmwImage = badgeBytes,
            size = logoSize
        )
        // Because it is emitted after BrandLogo in the Box, the error widget is stacked above the
        // logo. mode is passed through as its line count, and taps run onErrorAction, which is a
        // no-op by default.
        if (errorMessage != null) {
            showErrorWidget(
                errorText = errorMessage,
                imageBytes = errorBytes,
                responsiveSize = { responsiveSize(it) },
                lines = mode,
                widgetUrl = errorDeepLink,
                onClick = onErrorAction,
                widgetName = "remaining-mileage"
            )
        }
    }
}

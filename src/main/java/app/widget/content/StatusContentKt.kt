/*
 * Lays out the all-good, not-charging state: an optional badge, the brand logo with the vehicle
 * and climate images, and the date, time and icon status row. All of them are sized through
 * responsiveSize.
 */
package app.widget.content

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.height
import app.vehicle.Brand
import app.widget.res.ResourceIds
import app.widget.vehiclestatus.ScreenState
import app.widget4.BrandBadge
import app.widget4.BrandLogo
import app.widget4.StatusSection

@Composable
fun StatusContent(
    uiState: ScreenState.ContentState.AllGoodNotChargingState,
    responsiveSize: (Int) -> Float
) {

    // The badge is skipped when allGoodText is null, but the logo and status row still render.
    uiState.allGoodText?.let {
        BrandBadge(
            responsiveSize,
            it,
            70,
            ResourceIds.allGoodResource,
            Brand.MiniBrand
        )
    }

    BrandLogo(
        responsiveSize,
        uiState.vehicleImage,
        uiState.climateImage,
        GlanceModifier.height(responsiveSize(36).dp),
        Brand.MiniBrand
    )

    StatusSection(
        uiState.date,
        uiState.time,
        responsiveSize,
        uiState.iconList
    )
}

/*
 * Lays out the issues-and-charging state as three stacked parts: a headline, a charging section
 * and the date, time and icon status row. Sizes go through responsiveSize, so numbers such as 93
 * and 39 are base units that the caller scales, not final dp.
 */
package app.widget.content

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import app.vehicle.Brand
import app.widget.res.ResourceIds
import app.widget.vehiclestatus.ScreenState
import app.widget4.BrandBadge
import app.widget4.ChargingWidget
import app.widget4.showInfo
import app.widget4.StatusSection

@Composable
fun FullStatusContent(
    uiState: ScreenState.ContentState.IssuesChargingState,
    responsiveSize: (Int) -> Float
) {

    // Comparing with true treats a null issueExists like false, so the code falls through to the
    // all-good branch.
    if (uiState.issueExists == true) {
        showInfo(
            responsiveSize,
            uiState.issueText,
            ResourceIds.issueResource
        )
    } else {
        // When allGoodText is null, neither headline is drawn.
        uiState.allGoodText?.let {
            BrandBadge(
                responsiveSize,
                it,
                70,
                ResourceIds.allGoodResource,
                Brand.MiniBrand
            )
        }

    }

    ChargingWidget(
        responsiveSize,
        uiState.vehicleImage,
        GlanceModifier
            .height(responsiveSize(93).dp)
            .fillMaxWidth(),
        GlanceModifier
            .height(responsiveSize(39).dp),
        uiState.chargingCable,
        uiState.climateImage,
        Brand.MiniBrand
    )

    StatusSection(
        uiState.date,
        uiState.time,
        responsiveSize,
        uiState.iconList
    )
}

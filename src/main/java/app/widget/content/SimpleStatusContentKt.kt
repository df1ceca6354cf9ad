/*
 * Lays out the issues-but-not-charging state: the issue message always comes first, then a banner
 * with the vehicle and climate images, then the date, time and icon status row, each sized through
 * the caller's responsiveSize.
 */
package app.widget.content

import androidx.compose.runtime.Composable
import app.vehicle.Brand
import app.widget.res.ResourceIds
import app.widget.vehiclestatus.ScreenState
import app.widget4.showBanner
import app.widget4.showInfo
import app.widget4.StatusSection

@Composable
fun SimpleStatusContent(
    uiState: ScreenState.ContentState.IssuesNotChargingState,
    responsiveSize: (Int) -> Float
) {

    showInfo(
        responsiveSize,
        uiState.issueText,
        ResourceIds.issueResource
    )

    showBanner(
        responsiveSize,
        uiState.vehicleImage,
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

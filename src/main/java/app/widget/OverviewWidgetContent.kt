package app.widget

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.di.ServiceContainer
import app.glance.NameAndTime
import app.glance.contentMessage
import app.glance.iconRow
import app.glance.issuesSummary
import app.glance.showBitmap
import app.vehicle.Brand
import app.vehicle.overview.VehicleOverviewControlState
import app.vehicle.overview.VehicleOverviewMileageState
import app.vehicle.overview.VehicleOverviewState
import app.vehicle.overview.VehicleOverviewVehicleState
import com.torvatec.native_extension_flutter_plugin.src.model.BMWVehicleOverviewVehicleImage

/**
 * [renderSummary] hands the control state's values to the control section.
 */
@Composable
private fun renderSummary(responsiveSize: (Int) -> Float, state: VehicleOverviewControlState) {
    drawRemoteControl(responsiveSize, state.remoteControlMap, state.noRemoteControlTip)
}

/**
 * [renderDetails] hands the mileage state's values to the mileage section.
 */
@Composable
private fun renderDetails(responsiveSize: (Int) -> Float, state: VehicleOverviewMileageState) {
    MileageCard(
        responsiveSize,
        state.mileageProgressBar,
        state.mileageIcon,
        state.mileageText,
        state.wavyLine,
        state.remainingVolume,
        state.remainingVolumeUnit,
        state.backslash,
        state.taldeRix,
        state.taldeRixUnit,
        state.deepLink,
    )
}

/**
 * [renderLayout] composes the overview layout: a centered box of the given size with the
 * background artwork beneath the link, mileage, and control sections.
 */
@Composable
fun renderLayout(
    responsiveSize: (Int) -> Float,
    widthDp: Float,
    heightDp: Float,
    state: VehicleOverviewState.SuccessState,
) {
    val PrimaryAlignment = Alignment.CenterHorizontally
    val SecondaryAlignment = Alignment.CenterVertically

    // The outer column fills the widget and centers the fixed-size box, leaving even margins when
    // the widget is larger.
    Column(
        modifier = GlanceModifier.fillMaxSize(),
        verticalAlignment = SecondaryAlignment,
        horizontalAlignment = PrimaryAlignment,
    ) {
        Box(
            modifier = GlanceModifier
                .width(widthDp.dp)
                .height(heightDp.dp),
        ) {
            // Background artwork is drawn first so the content column sits above it.
            showBitmap(state.screenConfig.widgetBackground, widthDp, heightDp)
            // Later Box children draw on top, so the gradient covers the background; swapping these two calls
            // changes which is visible.
            showBitmap(state.screenConfig.widgetGradientBackground, widthDp, heightDp)

            // Sections stack top to bottom in this order: link card, mileage, controls.
            Column(modifier = GlanceModifier.fillMaxSize()) {
                renderLink(responsiveSize, state.vehicleState)
                renderDetails(responsiveSize, state.mileageState)
                renderSummary(responsiveSize, state.controlState)
            }
        }
    }
}

/**
 * [renderLink] renders the vehicle card, which opens the state's deep link in this app when clicked.
 */
@Composable
private fun renderLink(responsiveSize: (Int) -> Float, state: VehicleOverviewVehicleState) {
    // The context is used only for its package name, which limits the deep-link intent to this
    // app.
    val context = ServiceContainer.contextProvider()

    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(state.deepLink)).apply {
        // Starting an activity from a widget needs FLAG_ACTIVITY_NEW_TASK, since there is no
        // calling activity task; CLEAR_TOP reuses an existing instance instead of stacking
        // another.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // With the package set, only this app's components can resolve the deep link, even if
        // another app registers the same URI.
        `package` = context.packageName
    }

    Box(
        modifier = GlanceModifier
            .fillMaxWidth()
            .height(responsiveSize(186).dp)
            .clickable(actionStartActivity(intent)),
    ) {
        NameAndTime(
            responsiveSize = responsiveSize,
            name = state.modelName,
            time = state.time,
        )
        // Not-available takes precedence over issues, so a vehicle in both states shows the
        // not-available message.
        if (state.isNotAvailable) {
            contentMessage(responsiveSize, 24, state.statusText, Brand.BmwBrand)
        } else if (state.isIssueExists) {
            issuesSummary(responsiveSize, state.statusText, Brand.BmwBrand)
        } else {
            contentMessage(responsiveSize, 50, state.statusText, Brand.BmwBrand)
        }
        iconRow(responsiveSize, state.iconList.filterNotNull())
        // Any other image status draws no vehicle image, and a null vehicleImage also draws
        // nothing.
        when (state.vehicleImageStatus) {
            BMWVehicleOverviewVehicleImage.ALL_GOOD_NOT_CHARGING ->
                renderEndImage(responsiveSize, state.vehicleImage)

            BMWVehicleOverviewVehicleImage.CHARGING ->
                renderCornerImage(responsiveSize, state.vehicleImage)

            BMWVehicleOverviewVehicleImage.ISSUES_NOT_CHARGING ->
                renderCenteredImage(responsiveSize, state.vehicleImage)

            else -> Unit
        }
    }
}

/*
 * Draws the success state of a vehicle overview widget as Glance composables. renderSummary splits
 * a MiniVehicleOverviewUiState.SuccessState into its vehicle, mileage and control sub-states and
 * passes each to one private renderer, stacked in a single column. Every inner size goes through
 * the caller's responsiveSize function, which turns an integer design size into a Float used as
 * dp, so the layout scales as one. The vehicle section builds a deep-link intent and picks a
 * message style and image placement from flags on the vehicle state. The other two sections
 * delegate to clickableCard and WidgetContent.remoteControl.
 */
package app.widget2

import android.content.Context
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
import app.glance.iconRow
import app.glance.contentMessage
import app.glance.issuesSummary
import app.glance.showBitmap
import app.vehicle.Brand
import app.widget.minioverview.MiniVehicleOverviewControlState
import app.widget.minioverview.MiniVehicleOverviewMileageState
import app.widget.minioverview.MiniVehicleOverviewUiState
import app.widget.minioverview.MiniVehicleOverviewVehicleState
import com.torvatec.native_extension_flutter_plugin.src.model.MimiVehicleOverviewVehicleImage

/**
 * 小组件展示：Launch 区域（含消息/图片）+ 充电 + 远程控制。
 */
object VehicleWidgetContent {

    /**
     * The width and height arguments are used directly as dp and fix the widget box, while the
     * inner sections size themselves through responsiveSize.
     */
    @Composable
    fun renderSummary(
        responsiveSize: (Int) -> Float,
        width: Float,
        height: Float,
        state: MiniVehicleOverviewUiState.SuccessState
    ) {
        // This full-size outer column centres the fixed-size box whenever the host gives the
        // widget more room than width by height.
        Column(
            modifier = GlanceModifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = GlanceModifier
                    .width(width.dp)
                    .height(height.dp)
            ) {
                // Box children overlap in draw order, so the background bitmap is drawn first and
                // sits behind the content column.
                showBitmap(state.screenConfig.widgetBackground, width, height)
                // The three sections are laid out top to bottom in this order: launch area, charge
                // card, remote control.
                Column(modifier = GlanceModifier.fillMaxSize()) {
                    renderLaunchLink(responsiveSize, state.vehicleState)

                    renderChargeState(
                        responsiveSize,
                        state.mileageState
                    )

                    renderGauge(responsiveSize, state.controlState)
                }
            }
        }
    }

    @Composable
    private fun renderLaunchLink(
        responsiveSize: (Int) -> Float,
        vehicleState: MiniVehicleOverviewVehicleState
    ) {
        // Tapping anywhere in the launch area opens vehicleState.deepLink as an ACTION_VIEW
        // intent.
        val deeplinkIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(vehicleState.deepLink)
        ).apply {
            // NEW_TASK lets an activity start from a non-activity context such as a widget host,
            // and CLEAR_TOP reuses an existing instance by dropping the activities above it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Restricting the intent to this app's package keeps the link from resolving to
            // another app; contextProvider must return a Context, or the cast throws.
            setPackage(
                (ServiceContainer.contextProvider.invoke() as Context).packageName
            )
        }
        // The launch area is responsiveSize(190) tall, and its children are Box children, so the
        // name row, message, icons and vehicle image all overlap here, each placed by its own
        // alignment.
        Box(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(responsiveSize(190).dp)
                .clickable(onClick = actionStartActivity(deeplinkIntent))
        ) {
            NameAndTime(responsiveSize, vehicleState.modelName, vehicleState.time)
            // Unavailability is checked first, so it wins when isIssueExists is also true; the
            // unavailable and normal cases both use contentMessage but pass different size
            // arguments, 24 and 55.
            if (vehicleState.isNotAvailable) {
                contentMessage(
                    responsiveSize,
                    24,
                    vehicleState.statusText,
                    Brand.MiniBrand
                )
            } else if (vehicleState.isIssueExists) {
                issuesSummary(
                    responsiveSize,
                    vehicleState.statusText,
                    Brand.MiniBrand
                )
            } else {
                contentMessage(
                    responsiveSize,
                    55,
                    vehicleState.statusText,
                    Brand.MiniBrand
                )
            }
            iconRow(responsiveSize, vehicleState.iconList)
            // CHARGING puts the image at the bottom end, NOT_CHARGING centres it at the bottom,
            // and any other status draws no image.
            when (vehicleState.vehicleImageStatus) {
                MimiVehicleOverviewVehicleImage.CHARGING -> {
                    WidgetImages.renderEndImage(
                        responsiveSize = responsiveSize,
                        vehicleState.vehicleImage,
                    )
                }

                MimiVehicleOverviewVehicleImage.NOT_CHARGING -> {
                    WidgetImages.renderTopImage(
                        responsiveSize = responsiveSize,
                        vehicleState.vehicleImage,
                    )
                }

                else -> {
                    //not render image
                }
            }
        }

    }

    @Composable
    private fun renderChargeState(
        responsiveSize: (Int) -> Float,
        mileageState: MiniVehicleOverviewMileageState
    ) {
        // Arguments are passed by position, so their order must match clickableCard's parameter
        // list; reordering either side silently swaps the fields.
        clickableCard(
            responsiveSize,
            mileageState.mileageIcon,
            mileageState.mileageText,
            mileageState.wavyLine,
            mileageState.remainingVolume,
            mileageState.remainingVolumeUnit,
            mileageState.backslash,
            mileageState.taldeRix,
            mileageState.taldeRixUnit,
            mileageState.deepLink,
        )
    }

    @Composable
    private fun renderGauge(
        responsiveSize: (Int) -> Float,
        controlState: MiniVehicleOverviewControlState
    ) {
        // Although the function is named renderGauge, this section renders the remote controls
        // from remoteControlMap, together with noRemoteControlTip.
        WidgetContent.remoteControl(
            responsiveSize,
            controlState.remoteControlMap,
            controlState.noRemoteControlTip
        )
    }
}

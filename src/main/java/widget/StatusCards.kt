/*
 * Renders the BMW vehicle-status widget with Glance. StatusListContent.render builds a square
 * container of containerSize dp and draws the gradient background and the vehicle image in it. It
 * fires the optional analytics callback, then lays a full-size clickable box on top that hosts the
 * given content and opens the configured deep link. Each of the three state renderers draws one
 * content state and passes every fixed size through the box function so the layout scales. All
 * three end with StatusSection's date, time and icon row.
 */
package widget

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.size
import app.di.ServiceContainer
import app.vehicle.Brand
import app.widget.ui.ByteImage
import app.widget.ui.ByteImageAlt
import app.widget3.VehicleStatusState
import app.widget3.WidgetConfigState
import app.widget4.BrandBadge
import app.widget4.BrandLogo
import app.widget4.ChargingWidget
import app.widget4.StatusSection
import app.widget4.showBanner
import app.widget4.showInfo
import resources.ResourceIds

/**
 * The BMW vehicle-status content, the twins of app.widget.content's MINI composables: the
 * background, then the state's content, all opening the deep link.
 */
object StatusListContent {
    @Composable
    fun render(screenConfig: WidgetConfigState, content: @Composable () -> Unit, containerSize: Float) {
        // NEW_TASK is set because the intent starts an activity from a widget, outside any
        // activity. CLEAR_TOP brings an activity that is already running back to the front and
        // drops those above it. Setting the package makes only this app resolve the deep link.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(screenConfig.deeplink)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            `package` = ServiceContainer.contextProvider().packageName
        }
        Box(modifier = GlanceModifier.size(containerSize.dp)) {
            ByteImage.showImage(screenConfig.widgetGradientBackground)
            ByteImageAlt.showImage(screenConfig.vehicleImage)
            // This runs during composition, so the callback fires on every composition of the
            // widget, not on a click.
            screenConfig.sendAnalytics?.invoke()
            // This box comes last, so it is drawn over both images and takes clicks on the whole
            // container.
            Box(GlanceModifier.fillMaxSize().clickable(actionStartActivity(intent))) { content() }
        }
    }
}

object StatusCardContentWidget {
    @Composable
    fun render(viewState: VehicleStatusState.ContentState.IssuesChargingState, box: (Int) -> Float) {
        // A null issueExists counts as no issue. If allGoodText is also null, this branch draws
        // nothing.
        if (viewState.issueExists == true) {
            showInfo(box, viewState.issueText, ResourceIds.issueResource)
        } else {
            viewState.allGoodText?.let { BrandBadge(box, it, 70, ResourceIds.allGoodResource, Brand.BmwBrand) }
        }
        // Both heights go through box, like every other size here, so the charging area scales
        // with the widget.
        ChargingWidget(
            box, viewState.vehicleImage, GlanceModifier.height(box(93).dp).fillMaxWidth(),
            GlanceModifier.height(box(39).dp), viewState.chargingCable, viewState.climateImage, Brand.BmwBrand,
        )
        StatusSection(viewState.date, viewState.time, box, viewState.iconList)
    }
}

object SecondStatusWidget {
    @Composable
    fun render(viewState: VehicleStatusState.ContentState.IssuesNotChargingState, box: (Int) -> Float) {
        // This state always shows the issue line. It checks no flag, unlike the charging renderer
        // above.
        showInfo(box, viewState.issueText, ResourceIds.issueResource)
        showBanner(box, viewState.vehicleImage, viewState.climateImage, Brand.BmwBrand)
        StatusSection(viewState.date, viewState.time, box, viewState.iconList)
    }
}

object ThirdStatusWidget {
    @Composable
    fun render(viewState: VehicleStatusState.ContentState.AllGoodNotChargingState, box: (Int) -> Float) {
        // With no allGoodText, the badge is skipped and the logo and status row still render.
        viewState.allGoodText?.let { BrandBadge(box, it, 70, ResourceIds.allGoodResource, Brand.BmwBrand) }
        BrandLogo(box, viewState.vehicleImage, viewState.climateImage, GlanceModifier.height(box(36).dp), Brand.BmwBrand)
        StatusSection(viewState.date, viewState.time, box, viewState.iconList)
    }
}

/*
 * Draws a home-screen widget for a successful scan state. A background image fills a square box
 * sized from layoutFactor, a full-size clickable layer above it opens the configured deeplink, and
 * ScanWidget shows the trip values with a size-scaling function.
 */
package idwidget

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.size
import app.di.ServiceContainer
import app.glance.trip.ScanWidget
import app.dramelia.DrameLiaWidgetConfigState
import app.dramelia.ScanState
import app.widget.ui.ByteImage
import widgetresources.ResourceIds

@Composable
fun IdCardWidget(uiState: ScanState.Success, widgetState: DrameLiaWidgetConfigState, layoutFactor: Float) {
    val deeplinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(widgetState.deeplink)).apply {
        // NEW_TASK is needed because the activity is started from outside an activity context, and
        // CLEAR_TOP reuses an existing copy of the target.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Limiting the intent to this app's package keeps another app from handling the deeplink.
        `package` = (ServiceContainer.contextProvider() as Context).packageName
    }
    // The background is drawn first, so the clickable box on top receives taps over the whole
    // area.
    Box(modifier = GlanceModifier.size(layoutFactor.dp)) {
        ByteImage.showImage(widgetState.widgetBackground)
        Box(modifier = GlanceModifier
            .fillMaxSize()
            .clickable(actionStartActivity(deeplinkIntent))) {
            // The first argument scales sizes against a 165 base, e.g. with layoutFactor 330 a
            // value of 10 becomes 20.
            ScanWidget(
                { value: Int -> value * layoutFactor / 165F },
                uiState.modelName,
                uiState.lastTripDistance,
                uiState.duration,
                uiState.distanceUnit,
                uiState.durationUnit,
                uiState.fuelSpent,
                uiState.fuelUnit,
                uiState.electricSpent,
                uiState.electricUnit,
                uiState.lastTripLastRefreshDate,
                ResourceIds.defaultIcon
            )
        }
    }
}

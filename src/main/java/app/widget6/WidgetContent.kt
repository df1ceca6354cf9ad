/*
 * Draws a square trip-scan widget of widgetSize dp by stacking a background image, a gradient
 * image and a clickable layer that holds the trip summary. The size function passed to ScanWidget
 * scales by widgetSize / 165, so at 330 dp a value of 10 becomes 20.
 */
package app.widget6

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
import app.screen.ScanState
import app.screen.WidgetConfigState
import app.widget.ui.ByteImage
import app.widget.ui.ByteImageAlt
import tb.ResourceIds

@Composable
internal fun RenderWidget(uiState: ScanState.SuccessState, widgetState: WidgetConfigState, widgetSize : Float) {

    // setPackage limits intent resolution to this app's own package, so another app that handles
    // the same deeplink is not picked.
    val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(widgetState.deeplink)).apply {

        // NEW_TASK is required because the activity is started from outside an activity context,
        // and CLEAR_TOP drops any activities above an existing instance.
        setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        setPackage((ServiceContainer.contextProvider.invoke() as Context).packageName)
    }


    Box(
        modifier = GlanceModifier.size(widgetSize.dp)
    ) {
        ByteImage.showImage(
            imageBytes = widgetState.widgetBackground
        )
        ByteImageAlt.showImage(
            imageBytes = widgetState.widgetGradientBackground
        )
        // This layer is added last, so it sits above both images and catches taps across the whole
        // widget.
        Box(
            modifier = GlanceModifier.fillMaxSize()
                .clickable(actionStartActivity(intent)),
        ) {
            // ScanWidget takes the two values, then their units (see showTripSummary).
            ScanWidget(
                { value: Int ->
                    (value * widgetSize) / 165f
                },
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
                ResourceIds.scanWidget
            )
        }
    }
}

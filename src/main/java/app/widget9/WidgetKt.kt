/*
 * Renders a square Glance home-screen widget: a background image under a clickable overlay that
 * draws the summary card and opens the configured deeplink. The intent is built on each
 * composition, pinned to this app's package, and then attached to the overlay as its click action.
 * Every card dimension scales from the size argument.
 */
package app.widget9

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
import app.resources.ResourceIds
import app.widget.ui.ByteImage
import app.widget8.summaryCard
import widget.config.MiniTaldeRixWidgetConfigState
import widget.config.WidgetConfigState

@Composable
fun ClickableWidget(
    uiState: WidgetConfigState.SuccessState,
    widgetConfigState: MiniTaldeRixWidgetConfigState,
    size: Float,
) {


    // NEW_TASK is needed because the activity is launched from a widget, which has no activity
    // context. CLEAR_TOP brings an existing instance to the front and clears the activities above
    // it.
    val clickIntent = Intent(Intent.ACTION_VIEW, Uri.parse(widgetConfigState.deeplink))
    clickIntent.flags =
        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    // Restrict the intent to this app's own package.
    clickIntent.setPackage(ServiceContainer.contextProvider.invoke().packageName)

    Box(
        modifier = GlanceModifier
            .size(size.dp)
    ) {
        // The image is drawn first inside the outer Box, so the clickable content stacks on top of
        // it.
        ByteImage.showImage(widgetConfigState.widgetBackground)
        // The also block calls sendAnalytics when the modifier is built during composition, not
        // when the widget is clicked, and a null callback is skipped.
        Box(
            modifier = GlanceModifier.fillMaxSize()
                .size(size.dp)
                .clickable(
                    actionStartActivity(
                        clickIntent
                    )
                )
                .also { widgetConfigState.sendAnalytics?.invoke() }
        ) {

            // The lambda scales design units against a base of 165: with size 330, a value of 10
            // becomes 20.
            summaryCard(
                ResourceIds.iconRes,
                { it * size / 165f },
                uiState.modelName,
                uiState.taldeRix,
                uiState.distanceUnit,
                uiState.remainingDistanceFuel,
                uiState.remainingElectricPercent,
                uiState.currentDate,
                uiState.currentTime,
                uiState.fuelIcon,
                uiState.electricIcon
            )


        }


    }
}

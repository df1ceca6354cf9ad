/*
 * Wraps widget content in a fixed square Glance box whose whole area opens the configured
 * deeplink. The intent is built first. The box then draws the background image beneath a full-size
 * clickable box that hosts the caller's content, so a tap anywhere in the square launches the
 * link.
 */
package app.widget.content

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
import app.widget.ui.ByteImage
import app.widget.vehiclestatus.MiniVehicleStatusWidgetConfigState

@Composable
fun ClickableContainer(
    widgetState: MiniVehicleStatusWidgetConfigState,
    vehicleStatusContent: @Composable () -> Unit,
    containerSize: Float
) {

    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(widgetState.deeplink))

    intent.flags =
        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    // Setting the package limits the VIEW intent to activities of the app whose context
    // contextProvider returns.
    intent.`package` = (ServiceContainer.contextProvider.invoke()).packageName

    Box(
        modifier = GlanceModifier
            .size(containerSize.dp)
    ) {
        ByteImage.showImage(widgetState.widgetBackground)

        // read but not used here
        widgetState.sendAnalytics?.invoke()

        Box(
            GlanceModifier
                .fillMaxSize()
                .clickable(
                    actionStartActivity(intent)
                )
        ) {
            vehicleStatusContent()
        }
    }
}

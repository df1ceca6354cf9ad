/*
 * Draws a remote-control widget that opens the app's own launch screen when tapped. A
 * width-by-height clickable box stacks the background bitmap, then a gradient bitmap over it, and
 * last a brand bar with the vehicle image and two icon rows.
 */
package app.widget.launch

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.Box
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.glance.image.bitmapImage
import app.glance.image.boxedBitmapImage
import app.glance.image.brandBar
import app.vehicle.Brand
import widget.remotecontrol.ScreenState
import widget.remotecontrol.WidgetConfigState

@Composable
fun LaunchableWidget(
    widgetState: WidgetConfigState, uiState: ScreenState.SuccessState,
    height: Float,
    width: Float
) {
    val modifier =
        GlanceModifier
            .width(width.dp)
            .height(height.dp)

    val context = LocalContext.current

    // The launch intent comes from the package manager for this app's own package name and is
    // copied into a new Intent before its flags are set.
    val intent = Intent(
        context.applicationContext.packageManager.getLaunchIntentForPackage(
            context.applicationContext.packageName
        )
    )

    intent.flags =
        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

    Box(
        modifier = modifier
            .clickable(actionStartActivity(intent)),
    ) {

        boxedBitmapImage(
            widgetState.widgetBackground,
            width, height
        )

        bitmapImage(
            widgetState.widgetGradientBackground,
            width, height
        )

        // The scaling lambda treats 300 as the reference width: with a width of 150, a base size
        // of 20 becomes 20 * 150 / 300 = 10. Null icon lists are passed as empty.
        brandBar(
            { size -> size * width / 300 },
            widgetState.vehicleImage,
            uiState.iconListTop.orEmpty(),
            uiState.iconListBottom.orEmpty(),
            Brand.BmwBrand
        )

    }
}

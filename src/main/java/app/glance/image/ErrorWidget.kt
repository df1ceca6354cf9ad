/*
 * Renders an error state as two sibling layers: a centered Box holding the error image decoded to
 * the given size and made tappable to open the app, and a full-height Row with a single line of
 * error text inset from the start. Both layers fill their parent, so inside a Box, as in
 * remoteTile, the text is drawn over the image.
 */
package app.glance.image

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.image.decodeScaledBitmap
import app.widget.ui.TextComponents

@Composable
fun showErrorWidget(
    errorText: String,
    image: ByteArray?,
    responsiveSize: (Int) -> Float,
    textColor: Int,
    width: Float,
    height: Float
) {
    // Sizes are truncated to whole numbers before decoding, so a width of 120.7 requests 120.
    val bitmap = image.decodeScaledBitmap(width.toInt(), height.toInt())

    Box(
        GlanceModifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ){
        // Without a bitmap the box stays empty, but the text row below is still drawn.
        if (bitmap != null) {
            var modifier = GlanceModifier
                .height(height.dp)
                .width(width.dp)


            // Tapping the image opens the app's launch activity
            val intent = Intent(
                LocalContext.current.applicationContext.packageManager
                    .getLaunchIntentForPackage(LocalContext.current.applicationContext.packageName)
            )
            // NEW_TASK is needed to start an activity from a widget's non-activity context;
            // CLEAR_TOP closes any activities above an instance of it that is already running in
            // the task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            modifier =  modifier.clickable(actionStartActivity(intent))

            Image(
                provider = ImageProvider(bitmap),
                contentDescription = "",
                modifier = modifier
            )
        }
    }

    Row(
        modifier = GlanceModifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically
    ) {

        Spacer(modifier = GlanceModifier.width(responsiveSize(56).dp))

        val modifier = GlanceModifier
            .width(responsiveSize(233).dp)

        TextComponents.Text(
            errorText,
            textColor,
            responsiveSize(12).sp,
            modifier,
            Color.White,
            maxLines = 1,
            width = responsiveSize(233).toInt(),
            testTag = "remote-control-error-text"
        )
    }
}

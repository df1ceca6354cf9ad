/*
 * Builds a widget's error view from two layers. The bottom layer is an optional full-size
 * background image that opens widgetUrl in this app when tapped. Over it sits a centered column of
 * white error text. Text size, width and padding all come from responsiveSize, which maps design
 * values to the widget's real size.
 */
package app.widget.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.width
import app.di.ServiceContainer
import app.image.decodeBitmap

@Composable
fun showErrorWidget(
    errorText: String,
    imageBytes: ByteArray?,
    responsiveSize: (Int) -> Float,
    lines: Int,
    widgetUrl: String = "",
    onClick: (() -> Unit)? = {},
    widgetName: String,
) {

    // Setting the package limits the view intent to this app. NEW_TASK is needed because the
    // activity is started from outside any activity.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(widgetUrl)).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        `package` = ServiceContainer.contextProvider().packageName
    }

    // Only the image carries the tap action, so with null bytes the error text appears with no tap
    // target.
    if (imageBytes != null) {
        val modifier =
            GlanceModifier.fillMaxSize().clickable(actionStartActivity(intent)).also { onClick?.invoke() }
        Image(
            provider = ImageProvider(imageBytes.decodeBitmap()),
            contentDescription = "",
            modifier = modifier
        )
    }

    Column(
        modifier = GlanceModifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Width and readablePadding both derive from responsiveSize(115), so they scale together.
        // The text name is built from widgetName, which keeps it distinct per widget.
        showText(
            text = errorText,
            maxLines = lines,
            fontSize = responsiveSize(12).sp,
            textColor = Color.White,
            horizontalLessSpace = true,
            readablePadding = responsiveSize(115).toInt(),
            modifier = GlanceModifier.width(responsiveSize(115).dp),
            uniqueName = "$widgetName-error-text",
        )
    }

}

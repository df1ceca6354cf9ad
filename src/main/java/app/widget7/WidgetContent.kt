/*
 * Composes the summary widget in a square of the given size. Two byte images are stacked as
 * background layers. Over them, a full-size clickable Box holds the summary card, filled from the
 * success UI state. Tapping anywhere opens widgetState.deepLink in this app. Design values are
 * scaled from a 165 base to the real size by a remembered function handed to summaryCard.
 */
package app.widget7

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.size
import app.di.ServiceContainer
import app.resources.ResourceIds
import app.widget.ui.ByteImage
import app.widget.ui.ByteImageAlt
import app.widget8.summaryCard
import talderix.TaldeRixScreenState.Success as WidgetUiState
import talderix.WidgetPlaceholder as WidgetState

@Composable
internal fun showClickableWidget(
    uiState: WidgetUiState,
    widgetState: WidgetState,
    size: Dp,
) {

    // The package restriction keeps the deep link inside this app. NEW_TASK allows starting the
    // activity from the widget.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(widgetState.deepLink)).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        `package` = ServiceContainer.contextProvider().packageName
    }

    // Box children stack in order, so bitmapBackGround draws over bitmap, and the clickable card
    // box sits on top of both.
    Box(modifier = GlanceModifier.size(size)) {

        ByteImage.showImage(widgetState.bitmap)
        ByteImageAlt.showImage(widgetState.bitmapBackGround)

        // The click target fills the whole widget, so a tap anywhere launches the intent.
        Box(
            modifier = GlanceModifier.fillMaxSize().clickable(actionStartActivity(intent)).also { widgetState.sendAnalytics() }
        ) {
            // Scales a design value from the 165 base size to the actual widget size
            val scale = remember(size) { { value: Int -> value * size.value / 165f } }
            // With size 330 dp, scale maps a design value of 12 to 12 × 330 / 165 = 24, so every
            // value doubles. remember(size) keeps the same lambda until size changes.
            summaryCard(
                measureMode = ResourceIds.icon,
                responsiveSize = scale,
                value = uiState.modelName,
                unit = uiState.taldeRix,
                caption = uiState.distanceUnitType,
                textLabel = uiState.remainingDistanceFuel,
                iconLabel = uiState.remainingElectricPercent,
                infoTitle = uiState.lastUpdatedAtMonth,
                infoValue = uiState.lastUpdatedAtTimeWithDate,
                imageBytes = uiState.bitmapFont,
                iconBytes = uiState.bitmap,
            )

        }
    }
}

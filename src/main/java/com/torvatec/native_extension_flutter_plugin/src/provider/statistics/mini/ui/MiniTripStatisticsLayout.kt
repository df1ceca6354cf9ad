/*
 * Renders a home-screen widget that shows Mini trip statistics at its exact current size.
 * provideGlance collects the view model's combined screen state and measures the widget's smallest
 * dimension. It then picks a layout by state: the full statistics card on success, only the brand
 * backdrop while loading, or an error card. Every branch scales sizes by widget width over 165, so
 * layouts drawn for a 165-wide widget grow or shrink in proportion.
 */
package com.torvatec.native_extension_flutter_plugin.src.provider.statistics.mini.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.size
import app.vehicle.Brand
import app.widget.ui.ByteImage
import resources.ResourceIds
import app.di.ServiceContainer
import app.logging2.WidgetSizer
import widget.mini.statistics.MiniTripStatisticsScreenState
import widget.mini.statistics.MiniTripStatisticsViewModel
import widget.mini.statistics.MiniTripStatisticsWidgetConfigState
import app.widget11.BrandBackdrop
import app.widget11.renderInfoCard
import app.widget11.TripStatsWidget

class MiniTripStatisticsLayout(
    private val viewModel: MiniTripStatisticsViewModel
) : GlanceAppWidget() {

    /**
     * Exact mode makes LocalSize report the widget's real current size, which feeds the width
     * calculation in provideGlance.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    @Composable
    fun Content(
        uiState: MiniTripStatisticsScreenState.Success,
        widgetState: MiniTripStatisticsWidgetConfigState,
        widgetWidth: Float,
    ) {
        // Tapping the card opens the configured deeplink. setPackage limits resolution to this
        // app's own package, and NEW_TASK is required because the activity is started from a
        // widget rather than from an activity.
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(widgetState.deeplink)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            setPackage(ServiceContainer.contextProvider.invoke().packageName)
        }
        // The box is square because the width is used for both dimensions, which matches the
        // height = widgetWidth passed in the other branches.
        Box(modifier = GlanceModifier.size(widgetWidth.dp)) {
            // The background is drawn first, so the clickable card layered on top covers it.
            ByteImage.showImage(widgetState.widgetBackground)
            Box(modifier = GlanceModifier.fillMaxSize().clickable(actionStartActivity(activityIntent))) {
                // Scales sizes designed for a 165-wide widget to the current widget width
                val scale = remember(widgetWidth) { { size: Int -> size * widgetWidth / 165f } }
                // For example, at widgetWidth 330 a 10-unit size becomes 10 × 330 / 165 = 20, and
                // at 165 it stays 10.
                renderInfoCard(
                    scale,
                    ResourceIds.widgetIcon,
                    uiState.primaryDriveTypes,
                    uiState.vehicleName,
                    uiState.month,
                    uiState.eDriveShare,
                    uiState.consumptionTotal,
                    uiState.lastUpdate,
                    uiState.totalTrips,
                    uiState.totalDistance,
                    uiState.totalDistanceValue,
                    uiState.totalDistanceUnit,
                    uiState.differenceDrivenLabel,
                    uiState.differenceDrivenPercentage,
                    Brand.MiniBrand
                )
            }
        }
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {

            // Each new emission changes state.value and recomposes this content.
            val state = viewModel.combinedScreenState.collectAsState(viewModel.coroutineContext)
            val widgetSize = LocalSize.current
            // The smaller side of the widget becomes the width that drives scaling and the square
            // layout.
            val widgetWidth = WidgetSizer.calculateMinDimension(context, id, widgetSize)

            ServiceContainer.broadcaster.log("MiniTripStatisticsLayout provide content of state '${state.value::class.simpleName}' with widgetWidth $widgetWidth")

            // In the Success branch, requireNotNull throws if configState is null. The Loading and
            // Error branches read configState without a null check.
            when (val value = state.value) {

                is MiniTripStatisticsScreenState.Success -> Content(value, requireNotNull(value.configState), widgetWidth)

                is MiniTripStatisticsScreenState.Loading -> {
                    // While loading, only the brand backdrop and configured background are drawn,
                    // with no click action.
                    val scale = remember(widgetWidth) { { size: Int -> size * widgetWidth / 165f } }
                    BrandBackdrop(
                        scale,
                        Brand.MiniBrand,
                        value.configState.widgetBackground,
                        height = widgetWidth
                    )
                }

                is MiniTripStatisticsScreenState.Error -> {
                    val scale = remember(widgetWidth) { { size: Int -> size * widgetWidth / 165f } }
                    // A null sendAnalytics falls back to an empty lambda, so the error action does
                    // nothing.
                    TripStatsWidget(scale, value.text, value.background, ResourceIds.widgetIcon, Brand.MiniBrand, value.configState.widgetBackground, value.configState.deeplink, height = widgetWidth, onErrorAction = value.configState.sendAnalytics ?: {})
                }
            }
        }
    }
}

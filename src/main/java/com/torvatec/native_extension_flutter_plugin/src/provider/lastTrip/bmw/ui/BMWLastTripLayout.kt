/*
 * Renders a last-trip home-screen widget for the BMW brand from LastTripViewModel's uiState flow.
 * provideGlance collects the state, reads one size value from WidgetSizer, and logs it. It then
 * draws the error card, loading banner or RenderWidget that matches the ScanState variant. The
 * error and loading layouts scale their sizes against a 165 dp base.
 */
package com.torvatec.native_extension_flutter_plugin.src.provider.lastTrip.bmw.ui

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.glance.GlanceId
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import app.di.ServiceContainer
import app.screen.LastTripViewModel
import app.screen.ScanState
import resources.ResourceIds
import app.logging2.WidgetSizer
import app.widget6.RenderWidget
import app.glance.trip.showBrandBanner
import app.glance.trip.TripBrandCard
import app.vehicle.Brand

class BMWLastTripLayout(private val viewModel: LastTripViewModel) :
    GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val screenState = viewModel.uiState.collectAsState(viewModel.coroutineContext).value
            // One value serves as both width and height, so the layouts draw a square area.
            val widgetWidth = WidgetSizer.calculateMinDimension(context, id, LocalSize.current)
            ServiceContainer.broadcaster.log("BMWLastTripLayout provide content of state '${screenState::class.simpleName}' with widgetWidth $widgetWidth")
            // With widgetWidth 330, responsiveSize(10) gives 10 * 330 / 165 = 20. A null deeplink
            // becomes an empty string, and onClick calls sendAnalytics only when it is set.
            when (screenState) {
                is ScanState.ErrorState -> TripBrandCard.Render(
                    responsiveSize = { value -> (value * widgetWidth / 165f) },
                    title = screenState.message,
                    image = screenState.getErrorWidgetGradientBackground,
                    errorSize = ResourceIds.widgetIcon,
                    brand = Brand.BmwBrand,
                    logo = screenState.screenConfig.widgetBackground,
                    fallbackLogo = screenState.screenConfig.widgetGradientBackground,
                    errorDeepLink = screenState.screenConfig.deeplink ?: "",
                    height = widgetWidth,
                    onClick = { screenState.screenConfig.sendAnalytics?.invoke() },
                )

                is ScanState.LoadingState -> showBrandBanner(
                    responsiveSize = { value -> (value * widgetWidth / 165f) },
                    brand = Brand.BmwBrand,
                    size = widgetWidth,
                    backgroundImage = screenState.screenConfig.widgetBackground,
                    brandImage = screenState.screenConfig.widgetGradientBackground
                )

                is ScanState.SuccessState -> RenderWidget(
                    uiState = screenState,
                    widgetState = screenState.screenConfig,
                    widgetSize = widgetWidth
                )
            }
        }
    }

    /**
     * Exact mode makes LocalSize hold the real widget size that WidgetSizer reads.
     */
    override val sizeMode: SizeMode
        get() = SizeMode.Exact

}

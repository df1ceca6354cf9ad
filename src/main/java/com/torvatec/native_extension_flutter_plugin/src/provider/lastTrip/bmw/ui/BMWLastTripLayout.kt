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
import tripcontent.RenderWidget
import tripviews.ShowBrandBanner
import app.glance.trip.TripBrandCard
import app.vehicle.Brand

/**
 * Glance widget showing the last trip with BMW branding. Only the widget width drives scaling.
 */
class BMWLastTripLayout(private val viewModel: LastTripViewModel) :
    GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val screenState = viewModel.uiState.collectAsState(viewModel.coroutineContext).value
            // Only the width is measured. The error and loading branches scale against a 165 dp
            // design width, so at 330 dp a value of 12 becomes 24.
            val widgetWidth = WidgetSizer.widthFor(context, id, LocalSize.current)
            ServiceContainer.broadcaster.log("BMWLastTripLayout provide content of state '${screenState::class.simpleName}' with widgetWidth $widgetWidth")
            // A SuccessState without a tripCard throws IllegalArgumentException rather than
            // rendering.
            when (screenState) {
                is ScanState.ErrorState -> TripBrandCard.Render(
                    scalingFun = { value -> (value * widgetWidth / 165f) },
                    errorMessage = screenState.message,
                    gradientBackground = screenState.backgroundBytes,
                    brandLogo = ResourceIds.bmwLogo,
                    font = Brand.BmwBrand,
                    heroImage = screenState.tripCard.heroImage,
                    dateText = screenState.tripCard.dateText,
                    tripImageDescription = screenState.tripCard.tripImageDescription ?: "",
                    widgetWidth = widgetWidth,
                    screenCorner = screenState.tripCard.onClick,
                )

                is ScanState.LoadingState -> ShowBrandBanner(
                    font = Brand.BmwBrand,
                    heroImage = screenState.tripCard.heroImage,
                    dateText = screenState.tripCard.dateText,
                    scaledSize = { value -> (value * widgetWidth / 165f) },
                    widgetWidth = widgetWidth
                )

                is ScanState.SuccessState -> RenderWidget(
                    scanState = screenState,
                    screenConfig = screenState.tripCard ?: throw IllegalArgumentException("Required value was null."),
                    widgetWidth = widgetWidth
                )
            }
        }
    }

    /**
     * Exact mode makes LocalSize.current the real widget size that the width scaling uses.
     */
    override val sizeMode: SizeMode
        get() = SizeMode.Exact

}

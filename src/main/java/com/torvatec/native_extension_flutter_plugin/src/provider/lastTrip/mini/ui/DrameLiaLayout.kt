/*
 * Draws a Mini-branded Glance widget from the view model's combined screen state. Each state value
 * recomposes the content block. The block measures the widget with WidgetSizer, logs the state's
 * class name, and then picks an error card, a loading banner or an ID-card view by the state's
 * type. All three views are sized from that one measured number.
 */
package com.torvatec.native_extension_flutter_plugin.src.provider.lastTrip.mini.ui

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.glance.GlanceId
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import app.di.ServiceContainer
import idwidget.IdCardWidget
import app.dramelia.DrameLiaViewModel
import app.dramelia.ScanState
import app.glance.trip.showBrandBanner
import app.glance.trip.TripBrandCard
import app.vehicle.Brand
import widgetresources.ResourceIds
import app.logging2.WidgetSizer

class DrameLiaLayout(private val viewModel: DrameLiaViewModel) : GlanceAppWidget() {

    /**
     * Exact mode composes for the size the launcher actually grants, so LocalSize.current is that
     * size and not one chosen from a declared set.
     */
    override val sizeMode: SizeMode
        get() = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Passing only a context to collectAsState selects the StateFlow overload. The flow's
            // current value draws the first frame, and each later value recomposes this block,
            // collected in the view model's coroutineContext.
            val state = viewModel.combinedScreenState.collectAsState(viewModel.coroutineContext).value
            // This is read on every composition, so resizing the widget rescales the layout; a
            // result of 330 makes responsiveSize turn 10 into 10 * 330 / 165 = 20.
            val widthPx = WidgetSizer.calculateMinDimension(context, id, LocalSize.current)
            ServiceContainer.broadcaster.log("DrameLiaLayout provide content of state '${state::class.simpleName}' with widgetWidth $widthPx")
            // dp scales a size from a 165 wide reference layout to the current widget width
            when (val s = state) {
                is ScanState.Error -> TripBrandCard.Render(
                    responsiveSize = { it * widthPx / 165f },
                    title = s.message,
                    image = s.getErrorWidgetGradientBackground,
                    errorSize = ResourceIds.widgetIcon,
                    brand = Brand.MiniBrand,
                    logo = s.screenConfig.widgetBackground,
                    errorDeepLink = s.screenConfig.deeplink ?: "",
                    height = widthPx,
                    onClick = { s.screenConfig.sendAnalytics?.invoke() }
                )

                is ScanState.Loading -> showBrandBanner(
                    responsiveSize = { it * widthPx / 165f },
                    brand = Brand.MiniBrand,
                    size = widthPx,
                    backgroundImage = s.screenConfig.widgetBackground,
                )

                is ScanState.Success -> IdCardWidget(
                    uiState = s,
                    widgetState = requireNotNull(s.screenConfig),
                    layoutFactor = widthPx
                )
            }
        }
    }
}

/*
 * Renders a home-screen Glance app widget for BMW vehicle status, picking one layout from the
 * current state that the view model emits. Each composition collects the combined state, takes a
 * width from WidgetSizer, logs the state type with that width, then dispatches on the state
 * subtype. Error and loading states draw a vehicle image box. Three content states wrap a
 * state-specific status card in a shared list container.
 */
package com.torvatec.native_extension_flutter_plugin.src.provider.vehicleStatus.bmw.ui

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.height
import app.di.ServiceContainer
import app.logging2.WidgetSizer
import resources.ResourceIds
import app.vehicle.Brand
import widget.SecondStatusWidget
import widget.StatusCardContentWidget
import widget.StatusListContent
import widget.ThirdStatusWidget
import app.widget3.BMWVehicleStatusViewModel
import app.widget3.VehicleStatusState
import app.widget4.showCenteredImage
import app.widget4.VehicleStatusBox

class BMWVehicleStatusLayout(private val viewModel: BMWVehicleStatusViewModel) : GlanceAppWidget() {

    /**
     * Exact mode composes the content for the widget's actual placed size, so LocalSize.current
     * gives the real size instead of one of a set of fixed breakpoints.
     */
    override val sizeMode: SizeMode
        get() = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Reading the collected value inside the composition means each new emission
            // recomposes the widget and runs the state dispatch below again.
            val state = viewModel.combinedScreenState.collectAsState(viewModel.coroutineContext).value
            // Layout sizes are scaled against a reference width of 165.
            val widgetWidth = WidgetSizer.calculateMinDimension(context, id, LocalSize.current)
            // Runs on every recomposition, so one line is logged per state change or resize.
            ServiceContainer.broadcaster.log("BMWVehicleStatusLayout provide content of state '${state::class.simpleName}' with widgetWidth $widgetWidth")
            // Every branch passes the same scale lambda, which maps a design unit to the current
            // width. For example, with widgetWidth 330, unit 20 becomes 40 and the 39-unit height
            // becomes 78 dp. The three content branches throw IllegalArgumentException through
            // requireNotNull if screenConfig is null. Any other state subtype falls to else and
            // draws nothing.
            when (state) {
                is VehicleStatusState.ErrorState -> {
                    // A null sendAnalytics is replaced by an empty lambda, so VehicleStatusBox
                    // always receives a callable.
                    VehicleStatusBox(
                        state.message,
                        { id: Int -> widgetWidth * id / 165f },
                        state.getErrorWidgetGradientBackground,
                        state.screenConfig.vehicleImage,
                        state.screenConfig.widgetBackground,
                        state.screenConfig.widgetGradientBackground,
                        GlanceModifier.height((39f * widgetWidth / 165f).dp),
                        Brand.BmwBrand,
                        state.screenConfig.deeplink,
                        widgetWidth,
                        ResourceIds.sectionIcon,
                        state.screenConfig.sendAnalytics ?: {}
                    )
                }
                is VehicleStatusState.LoadingState -> showCenteredImage(
                    { id: Int -> widgetWidth * id / 165f },
                    state.screenConfig.vehicleImage,
                    GlanceModifier.height((39f * widgetWidth / 165f).dp),
                    state.screenConfig.widgetBackground,
                    state.screenConfig.widgetGradientBackground,
                    Brand.BmwBrand,
                    widgetWidth
                )
                is VehicleStatusState.ContentState.IssuesChargingState -> StatusListContent.render(
                    requireNotNull(state.screenConfig),
                    { StatusCardContentWidget.render(viewState = state) { id: Int -> widgetWidth * id / 165f } },
                    widgetWidth
                )
                is VehicleStatusState.ContentState.IssuesNotChargingState -> StatusListContent.render(
                    requireNotNull(state.screenConfig),
                    { SecondStatusWidget.render(viewState = state) { id: Int -> widgetWidth * id / 165f } },
                    widgetWidth
                )
                is VehicleStatusState.ContentState.AllGoodNotChargingState -> StatusListContent.render(
                    requireNotNull(state.screenConfig),
                    { ThirdStatusWidget.render(viewState = state) { id: Int -> widgetWidth * id / 165f } },
                    widgetWidth
                )
                else -> {}
            }
        }
    }
}

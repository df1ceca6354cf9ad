/*
 * Renders a Glance home-screen widget whose content follows the view model's combined screen
 * state. Each composition collects the latest state, derives a widget size from the 345 by 329
 * reference design and the current Glance size, logs both, and picks one of three renderers by
 * state type. Loading and error states draw from the state's screen config, while success hands
 * the whole state to renderLayout.
 */
package com.torvatec.native_extension_flutter_plugin.src.provider.vehicleOverview.bmw.ui

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.glance.GlanceId
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import app.di.ServiceContainer
import app.logging2.WidgetSizer
import app.vehicle.overview.BMWVehicleOverviewViewModel
import app.vehicle.overview.VehicleOverviewState
import app.widget.drawContent
import app.widget.DeepLinkCard
import app.widget.renderLayout

/** Provides the widget UI based on the current [viewModel] state. */
class BMWVehicleOverviewLayout(
    private val viewModel: BMWVehicleOverviewViewModel,
) : GlanceAppWidget() {
    private val width = 345F
    private val height = 329F
    /**
     * Exact mode makes Glance compose content for the size of each placed widget, which
     * LocalSize.current then reports.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Each new emission recomposes this block, so sizing, logging and the branch choice
            // run again for every state.
            val state = viewModel.combinedScreenState.collectAsState(viewModel.coroutineContext).value

            // Reference values go in height-then-width order; with a computed width of 658, scaleX
            // turns a design value of 10 into 10 * 658 / 329 = 20.
            val widgetSize = WidgetSizer.calculate(context, height, width, LocalSize.current)
            ServiceContainer.broadcaster.log(
                "BMWVehicleOverviewLayout provide content of state '${state::class.simpleName}' with widgetWidth ${widgetSize.width} widgetHeight ${widgetSize.height}"
            )
            // Scales a design value by the current widget width relative to the reference height
            val scaleX: (Int) -> Float = { it * widgetSize.width / height }

            when (state) {
                is VehicleOverviewState.LoadingState -> {
                    DeepLinkCard(
                        scaleX,
                        state.screenConfig.vehicleImage,
                        state.screenConfig.widgetBackground,
                        state.screenConfig.widgetGradientBackground,
                        widgetSize.height,
                        widgetSize.width,
                        state.screenConfig.deepLink
                    )
                }

                is VehicleOverviewState.ErrorState -> {
                    drawContent(
                        scaleX,
                        state.message,
                        state.errorWidgetGradientBackground,
                        state.screenConfig.vehicleImage,
                        state.screenConfig.widgetBackground,
                        state.screenConfig.widgetGradientBackground,
                        widgetSize.height,
                        widgetSize.width,
                        state.screenConfig.deepLink
                    )
                }

                is VehicleOverviewState.SuccessState -> {
                    // Unlike the other branches, width is passed before height here.
                    renderLayout(
                        scaleX,
                        widgetSize.width,
                        widgetSize.height,
                        state
                    )
                }
            }
        }
    }
}

/*
 * Drives a Glance widget from the view model's combined screen state, recomposing whenever that
 * state changes. Each pass sizes the widget against a 345 by 329 reference, logs the state class
 * and size, and dispatches on the state type. Loading draws a deep-link tile, an error draws a
 * banner with the message and error gradient, and success draws a summary built from the full
 * state. The first two read only the image, background and deep link from the screen config.
 */
package com.torvatec.native_extension_flutter_plugin.src.provider.vehicleOverview.mini.ui

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.glance.GlanceId
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import app.di.ServiceContainer
import app.logging2.WidgetSizer
import app.widget.minioverview.MiniVehicleOverviewUiState
import app.widget.minioverview.MiniVehicleOverviewViewModel
import app.widget2.BannerWidgetContent
import app.widget2.VehicleWidgetContent
import app.widget2.DeepLinkTile

/** Provides the widget UI based on the current [viewModel] state. */
class MiniVehicleOverviewLayout(
    private val viewModel: MiniVehicleOverviewViewModel,
) : GlanceAppWidget() {
    private val width = 345F
    private val height = 329F
    /**
     * Exact mode has Glance compose for each actual widget size, which LocalSize.current exposes
     * to the sizer.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val state = viewModel.combinedScreenState.collectAsState(viewModel.coroutineContext).value

            // With a computed width of 329, scaleX leaves design values unchanged, e.g. 12 * 329 /
            // 329 = 12; a width of 164.5 halves them.
            val widgetSize = WidgetSizer.calculate(context, height, width, LocalSize.current)
            ServiceContainer.broadcaster.log(
                "MiniVehicleOverviewLayout provide content of state '${state::class.simpleName}' with widgetWidth ${widgetSize.width} widgetHeight ${widgetSize.height}"
            )
            // Scales a design value by the current widget width relative to the reference height
            val scaleX: (Int) -> Float = { it * widgetSize.width / height }

            when (state) {
                is MiniVehicleOverviewUiState.LoadingState -> {
                    // No gradient background is passed here, unlike the error branch.
                    DeepLinkTile(
                        scaleX,
                        state.screenConfig.vehicleImage,
                        state.screenConfig.widgetBackground,
                        widgetSize.height,
                        widgetSize.width,
                        state.screenConfig.deepLink
                    )
                }

                is MiniVehicleOverviewUiState.ErrorState -> {
                    BannerWidgetContent.banner(
                        scaleX,
                        state.message,
                        state.errorWidgetGradientBackground,
                        state.screenConfig.vehicleImage,
                        state.screenConfig.widgetBackground,
                        widgetSize.height,
                        widgetSize.width,
                        state.screenConfig.deepLink
                    )
                }

                is MiniVehicleOverviewUiState.SuccessState -> {
                    // Width precedes height in this call, the reverse of the other two branches.
                    VehicleWidgetContent.renderSummary(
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

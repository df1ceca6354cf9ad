/*
 * Renders a Glance app widget from the view model's screen state and recomposes whenever that
 * state emits. Each composition derives the widget size from the reference dimensions and the
 * current LocalSize. It then logs the state name and size through the broadcaster and builds a dp
 * scaling function that the loading and error layouts share. The success layout instead gets the
 * raw size.
 */
package com.torvatec.native_extension_flutter_plugin.src.provider.control.bmw.ui

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.glance.GlanceId
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import app.glance.image.VehicleCardWidget
import app.glance.image.remoteTile
import app.di.ServiceContainer
import app.widget.launch.LaunchableWidget
import widget.remotecontrol.RemoteControlWidgetViewModel
import widget.remotecontrol.ScreenState
import resources.ResourceIds
import app.logging2.WidgetSizer
import app.vehicle.Brand

/**
 * The remote control widget shows the remote control state of the vehicle.
 *
 * Each screen state is rendered by its own layout:
 *
 * * Loading state: the vehicle card with the vehicle image and the widget backgrounds.
 *
 * * Error state: the remote tile with the error message and the default vehicle.
 *
 * * Success state: the launchable widget built from the screen config.
 */
class BMWRemoteControlLayout(private val viewModel: RemoteControlWidgetViewModel) :
    GlanceAppWidget() {
    /**
     * Reference widget size
     */
    private val widgetWidth = 155f
    private val widgetHeight = 329f

    /**
     * Exact mode makes Glance compose for each size the launcher reports, so LocalSize holds the
     * actual widget size rather than a size bucket.
     */
    override val sizeMode: SizeMode
        get() = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Collecting on the view model's coroutine context recomposes this content each time
            // screenState emits a new value.
            val screenState = viewModel.screenState.collectAsState(viewModel.coroutineContext).value
            val size = WidgetSizer.calculate(context, widgetHeight, widgetWidth, LocalSize.current)
            ServiceContainer.broadcaster.log(
                "BMWRemoteControlLayout provide content of state '${screenState::class.simpleName}' with widgetWidth ${size.width} widgetHeight ${size.height}"
            )

            // Scales a dp value by the computed width over the reference height (widgetHeight, not
            // widgetWidth). For example, when size.width equals 329 the factor is 1 and 12 stays
            // 12. At half that width, 12 becomes 6.
            val spx = { dp: Int ->
                (dp * size.width / widgetHeight)
            }

            // Each branch receives the computed width and height so the layout matches the exact
            // widget dimensions; loading and error also pass the BMW brand and spx.
            when (screenState) {
                is ScreenState.LoadingState -> {
                    VehicleCardWidget.Content(
                        spx,
                        screenState.screenConfig.vehicleImage,
                        screenState.screenConfig.widgetBackground,
                        screenState.screenConfig.widgetGradientBackground,
                        Brand.BmwBrand,
                        size.width,
                        size.height
                    )
                }
                is ScreenState.ErrorState -> {
                    remoteTile(
                        spx,
                        screenState.message,
                        screenState.errorWidgetGradientBackground,
                        screenState.defaultVehicle,
                        ResourceIds.defaultImage,
                        Brand.BmwBrand,
                        screenState.screenConfig.widgetBackground,
                        screenState.screenConfig.widgetGradientBackground,
                        size.width,
                        size.height
                    )
                }
                is ScreenState.SuccessState -> {
                    // requireNotNull throws IllegalArgumentException if the success state carries
                    // no screen config. Height is passed before width in this call.
                    LaunchableWidget(requireNotNull(screenState.screenConfig), screenState, size.height, size.width)
                }
            }
        }
    }
}

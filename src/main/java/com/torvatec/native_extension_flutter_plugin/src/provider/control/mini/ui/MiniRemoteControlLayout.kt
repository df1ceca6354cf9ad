/*
 * Renders a home-screen remote control widget from the view model's screen state. provideGlance
 * collects that state and sizes the widget from a 329 by 155 dp design via WidgetSizer. It logs
 * the state and size, then draws the layout that matches the UiState variant: an error tile, a
 * loading vehicle card, or renderContent on success. renderContent stacks a background image and a
 * brand bar inside a box that opens the host app when tapped.
 */
package com.torvatec.native_extension_flutter_plugin.src.provider.control.mini.ui

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Box
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.di.ServiceContainer
import app.widget5.MiniRemoteControlWidgetViewModel
import app.widget5.ScreenConfig
import app.widget5.UiState
import resources.ResourceIds
import app.logging2.WidgetSizer
import app.vehicle.Brand
import app.glance.image.boxedBitmapImage
import app.glance.image.remoteTile
import app.glance.image.VehicleCardWidget
import app.glance.image.brandBar

class MiniRemoteControlLayout(private val viewModel: MiniRemoteControlWidgetViewModel) : GlanceAppWidget() {

    /**
     * Design size in dp; WidgetSizer scales from it, and widthDp is also the base that scalingFun
     * divides by.
     */
    private val heightDp = 155f
    private val widthDp = 329f

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Collecting inside provideContent recomposes the widget whenever screenState emits,
            // using the view model's coroutineContext for collection.
            val screenState = viewModel.screenState.collectAsState(viewModel.coroutineContext).value
            val widgetSize = WidgetSizer.calculate(context, widthDp, heightDp, LocalSize.current)

            ServiceContainer.broadcaster.log("MiniRemoteControlLayout provide content of state '${screenState::class.simpleName}' with widgetWidth ${widgetSize.width} widgetHeight ${widgetSize.height}")

            // Scales design dp values to the actual widget width
            val scalingFun = { value: Int -> (value * widgetSize.width / widthDp) }
            // For example, a 658 dp wide widget gives scalingFun(10) = 10 * 658 / 329 = 20; the
            // error and loading branches get this function.
            when (screenState) {
                is UiState.Error -> {
                    remoteTile(
                        scalingFun,
                        errorText = screenState.message,
                        errorImage = screenState.gradientBackground,
                        imageBytes = screenState.vehicleImage,
                        textColor = ResourceIds.defaultImage,
                        brand = Brand.MiniBrand,
                        backImage = screenState.screenConfig.widgetBackground,
                        overlayImage = null,
                        width = widgetSize.width,
                        height = widgetSize.height
                    )
                }

                is UiState.Loading -> VehicleCardWidget.Content(
                    scalingFun,
                    screenState.screenConfig.vehicleImage,
                    screenState.screenConfig.widgetBackground,
                    null,
                    Brand.MiniBrand,
                    widgetSize.width,
                    widgetSize.height
                )

                is UiState.Success -> {
                    // requireNotNull throws IllegalArgumentException when a Success state has no
                    // screenConfig, so rendering fails rather than drawing without a background.
                    renderContent(
                        requireNotNull(screenState.screenConfig),
                        screenState,
                        widgetSize.width,
                        widgetSize.height
                    )
                }
            }
        }
    }

    /**
     * Exact mode makes Glance supply the real widget size through LocalSize, which WidgetSizer
     * reads.
     */
    override val sizeMode: SizeMode
        get() = SizeMode.Exact

    @Composable
    fun renderContent(
        widgetState: ScreenConfig,
        uiState: UiState.Success,
        widgetWidth: Float,
        widgetHeight: Float
    ) {
        val modifier = GlanceModifier.width(widgetWidth.dp).height(widgetHeight.dp)
        val context = LocalContext.current.applicationContext
        // The Intent copy constructor copies the app's launch intent, so setting flags on it
        // leaves the package manager's result unchanged.
        val intent = Intent(context.packageManager.getLaunchIntentForPackage(context.packageName))
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TOP removes
        // activities above an existing instance of the target.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        Box(
            modifier = modifier.clickable(actionStartActivity(intent))
        ) {
            boxedBitmapImage(
                imageBytes = widgetState.widgetBackground, width = widgetWidth,
                height = widgetHeight
            )
            // This scaling divides by 300, not widthDp, so at a 329 dp width scalingFun(30) gives
            // 32.9 for the brand bar.
            val scalingFun = {
                value: Int -> (value * widgetWidth / 300)
            }
            brandBar(
                scalingFun,
                widgetState.vehicleImage,
                uiState.iconListTop.orEmpty(),
                uiState.iconListBottom.orEmpty(),
                Brand.MiniBrand
            )
        }
    }
}

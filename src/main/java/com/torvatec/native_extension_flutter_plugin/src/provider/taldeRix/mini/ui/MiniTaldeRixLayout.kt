/*
 * Renders a Mini widget with Glance from the view model's screen state, recomposing on each
 * emission. It chooses an error card, a brand logo while loading, or ClickableWidget on success.
 * The width from WidgetSizer sets the drawn size in every branch. It also sets the factor that
 * scales design sizes in the error and loading branches.
 */
package com.torvatec.native_extension_flutter_plugin.src.provider.taldeRix.mini.ui

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.glance.GlanceId
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import app.di.ServiceContainer
import widget.config.MiniTaldeRixViewModel
import widget.config.WidgetConfigState
import app.widget9.ClickableWidget
import app.widget8.BrandLogo
import app.widget8.taldeRixCard
import resources.ResourceIds
import app.logging2.WidgetSizer
import app.vehicle.Brand.MiniBrand

class MiniTaldeRixLayout(private val viewModel: MiniTaldeRixViewModel) :
    GlanceAppWidget() {

    /**
     * Exact mode lets LocalSize.current carry the widget's current size, so a resize produces a
     * new composition and a new width.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Each new state from the flow recomposes the content; collection runs in the view
            // model's coroutine context.
            val uiState = viewModel.screenState.collectAsState(viewModel.coroutineContext).value
            val widgetWidth =
                WidgetSizer.calculateMinDimension(context, id, LocalSize.current)

            // Logged on every composition with the state class name, which tells which branch
            // below ran.
            ServiceContainer.broadcaster.log(
                "MiniTaldeRixLayout provide content of state '${uiState::class.simpleName}' with widgetWidth $widgetWidth"
            )

            // Sizes are designed for a 165 dp wide widget and scaled to the actual width.
            when (uiState) {
                is WidgetConfigState.ErrorState -> {
                    val config = uiState.configState
                    // The error action calls sendAnalytics through ?.invoke(), so a config without
                    // that callback makes the action do nothing. With widgetWidth 110, the scale
                    // lambda maps a 12 dp design size to 12 * 110 / 165 = 8.
                    taldeRixCard(
                        errorMessage = uiState.message,
                        responsiveSize = { it * widgetWidth / 165f },
                        errorBytes = uiState.getErrorWidgetGradientBackground,
                        mode = ResourceIds.widgetIcon,
                        brand = MiniBrand,
                        logoBytes = config.widgetBackground,
                        errorDeepLink = config.deeplink,
                        logoSize = widgetWidth,
                        onErrorAction = { config.sendAnalytics?.invoke() }
                    )
                }

                is WidgetConfigState.LoadingState -> {
                    // While loading, only the brand logo on the config background is drawn, sized
                    // to widgetWidth.
                    BrandLogo(
                        responsiveSize = { it * widgetWidth / 165f },
                        brand = MiniBrand,
                        image = uiState.configState.widgetBackground,
                        size = widgetWidth
                    )
                }

                is WidgetConfigState.SuccessState -> {
                    // Success passes the whole state, its config and the width; the layout itself
                    // is built inside ClickableWidget from these.
                    ClickableWidget(
                        uiState = uiState,
                        widgetConfigState = uiState.configState,
                        size = widgetWidth
                    )
                }
            }
        }
    }
}

/*
 * Renders a Glance home-screen widget for the MINI brand from the view model's combined screen
 * state. provideGlance reads that state, sizes the widget with WidgetSizer, logs the state class
 * through the shared broadcaster, then picks one composable per state type. Every dimension scales
 * by widgetSize / 165, so one design stretches or shrinks with the host.
 */
package com.torvatec.native_extension_flutter_plugin.src.provider.vehicleStatus.mini.ui

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.height
import app.logging2.WidgetSizer
import app.di.ServiceContainer
import app.vehicle.Brand
import app.widget.content.ClickableContainer
import app.widget.content.FullStatusContent
import app.widget.content.SimpleStatusContent
import app.widget.content.StatusContent
import app.widget.vehiclestatus.MiniVehicleStatusViewModel
import app.widget.vehiclestatus.ScreenState
import app.widget4.showCenteredImage
import app.widget4.VehicleStatusBox
import resources.ResourceIds

/**
 * Glance widget showing the MINI vehicle status.
 *
 * The layout uses [SizeMode.Exact] and scales its dimensions based on the widget width,
 * relative to a reference width of 165.
 */
class MiniVehicleStatusLayout(private val viewModel: MiniVehicleStatusViewModel) :
  GlanceAppWidget() {
    /**
     * Exact mode makes Glance compose for the size the host actually reports, so LocalSize below
     * reflects the real widget size used for scaling.
     */
    override val sizeMode = SizeMode.Exact

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    provideContent {
      // Collecting in the view model's coroutine context recomposes the content on each new screen
      // state; value is the state current at this composition.
      val state = viewModel.combinedScreenState.collectAsState(viewModel.coroutineContext).value
      // Recomputed on every composition from LocalSize, so a resize yields a new widgetSize and
      // rebuilds the remembered scalers below.
      val widgetSize = WidgetSizer.calculateMinDimension(context, id, LocalSize.current)

      ServiceContainer.broadcaster.log("MiniVehicleStatusLayout provide content of state '${state::class.simpleName}' with widgetWidth $widgetSize")

      when (state) {
        is ScreenState.ErrorState -> {
          // The scaler maps design dp to actual size: at widgetSize 330, 36 dp becomes 36 * 330 /
          // 165 = 72. remember keyed on widgetSize rebuilds the lambda only when the size changes.
          // A null sendAnalytics falls back to an empty click handler.
          VehicleStatusBox(
            headline = state.message,
            responsiveSize = remember(widgetSize) {
              { dp: Int -> (dp * widgetSize) / 165f }
            },
            bottomIconBytes = state.getErrorWidgetGradientBackground,
            topBackgroundBytes = state.screenConfig.vehicleImage,
            iconBytes = state.screenConfig.widgetBackground,
            centeredImageModifier = GlanceModifier.height(Dp((36 * widgetSize) / 165f)),
            brand = Brand.MiniBrand,
            message = state.screenConfig.deeplink,
            motionBoxSize = widgetSize,
            alarmLevel = ResourceIds.placeholderResId,
            onClick = state.screenConfig.sendAnalytics ?: {}
          )
        }

        is ScreenState.LoadingState -> {
          showCenteredImage(
            responsiveSize = remember(widgetSize) {
              { dp: Int -> (dp * widgetSize) / 165f }
            },
            logo = state.screenConfig.vehicleImage,
            modifier = GlanceModifier.height(Dp((36 * widgetSize) / 165f)),
            image = state.screenConfig.widgetBackground,
            brand = Brand.MiniBrand,
            size = widgetSize
          )
        }

        is ScreenState.ContentState.IssuesChargingState -> {
          // requireNotNull throws IllegalArgumentException if this content state has no
          // screenConfig, so all three content branches need it set.
          ClickableContainer(requireNotNull(state.screenConfig), {
            FullStatusContent(state, remember(widgetSize) {
              { dp: Int -> (dp * widgetSize) / 165f }
            })
          }, widgetSize)
        }

        is ScreenState.ContentState.AllGoodNotChargingState -> {
          ClickableContainer(requireNotNull(state.screenConfig), {
            StatusContent(state, remember(widgetSize) {
              { dp: Int -> (dp * widgetSize) / 165f }
            })
          }, widgetSize)
        }

        is ScreenState.ContentState.IssuesNotChargingState -> {
          ClickableContainer(requireNotNull(state.screenConfig), {
            SimpleStatusContent(state, remember(widgetSize) {
              { dp: Int -> (dp * widgetSize) / 165f }
            })
          }, widgetSize)
        }
      }
    }
  }
}

/*
 * Draws a BMW-branded Glance widget from the TaldeRix view model's combined screen state. Each
 * composition collects the state, measures the widget with WidgetSizer, logs the state's class
 * name and branches on the state's type. Every branch takes its images, and the error branch also
 * its deep link and analytics callback, from the state's placeholder. The success view receives
 * the measured number as a Dp value, while the error and loading views receive it unconverted.
 */
package com.torvatec.native_extension_flutter_plugin.src.provider.taldeRix.bmw.ui

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.glance.GlanceId
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import app.di.ServiceContainer
import androidx.compose.ui.unit.dp
import app.widget7.showClickableWidget
import app.widget8.BrandLogo
import app.widget8.taldeRixCard
import talderix.TaldeRixViewModel
import talderix.TaldeRixScreenState
import app.vehicle.Brand
import widgetresources.ResourceIds
import app.logging2.WidgetSizer

class BMWTaldeRixLayout(private val viewModel: TaldeRixViewModel) : GlanceAppWidget() {

    override val sizeMode: SizeMode
        get() = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // getCombinedScreenState() is called again on each recomposition of this block.
            // Because collectAsState gets only a context, the returned StateFlow's current value
            // renders first and later values trigger recomposition.
            val state = viewModel.getCombinedScreenState().collectAsState(viewModel.coroutineContext).value
            // Recomputed per composition, so a resize changes the scale; at 165 the factor is
            // exactly 1, and at 330 responsiveSize(20) gives 40.
            val widthPx = WidgetSizer.calculateMinDimension(context, id, LocalSize.current)
            // Logging the concrete state class shows which of the three branches below produced
            // the widget.
            ServiceContainer.broadcaster.log("BMWTaldeRixLayout provide content of state '${state::class.simpleName}' with widgetWidth $widthPx")
            // dp scales a size from a 165 wide reference layout to the current widget width
            when (val s = state) {
                is TaldeRixScreenState.Error -> taldeRixCard(
                    errorMessage = s.errorMessage,
                    responsiveSize = { it * widthPx / 165f },
                    errorBytes = s.backgroundImage,
                    mode = ResourceIds.widgetIcon,
                    brand = Brand.BmwBrand,
                    logoBytes = s.placeholder.bitmap,
                    badgeBytes = s.placeholder.bitmapBackGround,
                    errorDeepLink = s.placeholder.deepLink,
                    logoSize = widthPx,
                    onErrorAction = s.placeholder.sendAnalytics
                )

                is TaldeRixScreenState.Loading -> BrandLogo(
                    responsiveSize = { it * widthPx / 165f },
                    brand = Brand.BmwBrand,
                    image = s.placeholder.bitmap,
                    bmwImage = s.placeholder.bitmapBackGround,
                    size = widthPx
                )

                is TaldeRixScreenState.Success -> showClickableWidget(
                    uiState = s,
                    widgetState = s.placeholder,
                    size = widthPx.dp
                )
            }
        }
    }
}

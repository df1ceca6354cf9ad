/*
 * Renders a BMW trip statistics home-screen widget with Glance. Each state the view model's
 * combined screen-state flow emits recomposes the content, which picks an error, loading or
 * success layout. The width from WidgetSizer.calculateMinDimension is measured on every
 * composition. It sets the widget's box size and the factor each child uses to scale its design
 * sizes. Only the success path builds its own tap intent; the error layout receives the deeplink
 * and analytics callback and draws itself.
 */
package com.torvatec.native_extension_flutter_plugin.src.provider.statistics.bmw.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.size
import app.di.ServiceContainer
import app.widget.ui.ByteImage
import app.widget.ui.ByteImageAlt
import resources.ResourceIds
import app.logging2.WidgetSizer
import app.widget.tripstatistics.BMWTripStatisticsViewModel
import app.widget.tripstatistics.BMWTripStatisticsScreenState
import app.widget.tripstatistics.BMWTripStatisticsWidgetConfigState
import app.widget11.BrandBackdrop
import app.widget11.renderInfoCard
import app.widget11.TripStatsWidget
import app.vehicle.Brand.BmwBrand

class BMWTripStatisticsLayout(private val viewModel: BMWTripStatisticsViewModel) :
    GlanceAppWidget() {

    /**
     * Exact mode makes Glance compose for the widget's actual current size, so LocalSize.current
     * below reflects it and a resize triggers a new composition.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    /**
     * Draws the success layout; called only from provideGlance once the state is Success and its
     * config has passed the null check.
     */
    @Composable
    fun renderState(
        uiState: BMWTripStatisticsScreenState.Success,
        widgetState: BMWTripStatisticsWidgetConfigState,
        widgetWidth: Float
    ) {
        // A tap opens the config's deeplink as a VIEW intent. NEW_TASK is needed when starting an
        // activity from a non-activity context such as a widget. CLEAR_TOP closes activities above
        // an already running target. setPackage limits resolution to this app's own package, so no
        // other app handles the link.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(widgetState.deeplink)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            setPackage((ServiceContainer.contextProvider() as Context).packageName)
        }
        // The box is widgetWidth dp on both sides. Children stack in order: the gradient is drawn
        // over the plain background and the clickable box sits on top of both.
        Box(modifier = GlanceModifier.size(widgetWidth.dp)) {
            ByteImage.showImage(widgetState.widgetBackground)
            ByteImageAlt.showImage(widgetState.widgetGradientBackground)
            // Filling the whole area makes a tap anywhere on the widget fire the intent.
            Box(
                modifier = GlanceModifier.fillMaxSize()
                    .clickable(actionStartActivity(intent))
            ) {
                // The first argument scales design sizes: with widgetWidth 330, a 12 dp design
                // size becomes 12 * 330 / 165 = 24.
                renderInfoCard(
                    {
                        (it * widgetWidth / 165f)
                    },
                    ResourceIds.bmwLogo,
                    uiState.batteryIconEnabled,
                    uiState.carName,
                    uiState.dateString,
                    uiState.percentage,
                    uiState.percentRemaining,
                    uiState.timeStampText,
                    uiState.trips,
                    uiState.tripsSubTitle,
                    uiState.distance,
                    uiState.distanceUnit,
                    uiState.efficiencyUnit,
                    uiState.efficiencyValue,
                    BmwBrand
                )
            }
        }
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Reading value inside provideContent recomposes the widget whenever the flow emits a
            // new state; collection runs in the view model's coroutine context.
            val uiState = viewModel.combinedScreenState.collectAsState(viewModel.coroutineContext).value
            // Recomputed on every composition, so a resize changes both the box size and the scale
            // factor.
            val widgetWidth = WidgetSizer.calculateMinDimension(context, id, LocalSize.current)

            // Logs the state's class name and width on every composition, which shows which branch
            // below ran.
            ServiceContainer.broadcaster.log(
                "BMWTripStatisticsLayout provide content of state '${uiState::class.simpleName}' with widgetWidth $widgetWidth"
            )

            // Sizes are designed for a 165 dp wide widget and scaled to the actual width.
            when (uiState) {
                is BMWTripStatisticsScreenState.Error -> {
                    // The error layout gets the error state's own background as well as the
                    // config's backgrounds and deeplink. A missing analytics callback becomes an
                    // empty lambda, so the callee always receives a function.
                    val config = uiState.widgetConfigState
                    TripStatsWidget(
                        {
                            (it * widgetWidth / 165f)
                        },
                        uiState.errorText,
                        uiState.widgetBackground,
                        ResourceIds.bmwLogo,
                        BmwBrand,
                        config.widgetBackground,
                        config.deeplink,
                        config.widgetGradientBackground,
                        widgetWidth,
                        config.sendAnalytics ?: {}
                    )
                }

                is BMWTripStatisticsScreenState.Loading -> {
                    val config = uiState.widgetConfigState
                    // While loading, only the brand backdrop built from the config images is
                    // shown, with no tap action.
                    BrandBackdrop(
                        {
                            (it * widgetWidth / 165f)
                        },
                        BmwBrand,
                        config.widgetBackground,
                        config.widgetGradientBackground,
                        widgetWidth
                    )
                }

                is BMWTripStatisticsScreenState.Success -> {
                    // requireNotNull throws IllegalArgumentException if a Success state arrives
                    // without config, so that case fails here rather than inside renderState.
                    renderState(
                        uiState = uiState,
                        widgetState = requireNotNull(uiState.widgetConfigState),
                        widgetWidth = widgetWidth
                    )
                }
            }
        }
    }

}

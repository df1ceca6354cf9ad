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
import tripstatistics.TripStatisticsState
import tripstatistics.WidgetConfigState
import app.widget11.BrandBackdrop
import app.widget11.InfoCard
import app.widget11.TripStatsWidget
import vehicle.VehicleBrand.BmwBrand

class BMWTripStatisticsLayout(private val viewModel: BMWTripStatisticsViewModel) :
    GlanceAppWidget() {

    /**
     * Under Exact, LocalSize.current is the actual launcher size, which WidgetSizer turns into the
     * width used for scaling.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    @Composable
    fun renderState(
        uiState: TripStatisticsState.SuccessState,
        widgetState: WidgetConfigState,
        widgetWidth: Float
    ) {
        // NEW_TASK is required because the activity is started from the widget, not from an
        // activity context. CLEAR_TOP closes activities above an already running instance of the
        // target.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(widgetState.deeplink)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Restricting the ACTION_VIEW intent to this app's package keeps other apps that
            // handle the same URI from receiving the deeplink.
            setPackage((ServiceContainer.contextProvider() as Context).packageName)
        }
        // Box children stack in order: the background image, then the gradient over it, then the
        // clickable content on top.
        Box(modifier = GlanceModifier.size(widgetWidth.dp)) {
            ByteImage(byteArray = widgetState.image)
            ByteImageAlt(byteArray = widgetState.gradientImage)
            // fillMaxSize makes the whole widget the tap target, not just the card area.
            Box(
                modifier = GlanceModifier.fillMaxSize()
                    .clickable(actionStartActivity(intent))
            ) {
                // A widget exactly 165 dp wide keeps the design values unchanged. A 220 dp widget
                // scales each value by 220 / 165 ≈ 1.33.
                InfoCard(
                    dp = {
                        (it * widgetWidth / 165f)
                    },
                    brandIcon = ResourceIds.bmwLogo,
                    isElectric = uiState.isElectric,
                    primaryText = uiState.primaryText,
                    secondaryText = uiState.secondaryText,
                    firstValue = uiState.firstValue,
                    secondValue = uiState.secondValue,
                    label1 = uiState.label1,
                    label2 = uiState.label2,
                    label3 = uiState.label3,
                    label4 = uiState.label4,
                    label5 = uiState.label5,
                    label6 = uiState.label6,
                    label7 = uiState.label7,
                    brand = BmwBrand
                )
            }
        }
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val uiState = viewModel.screenState.collectAsState(viewModel.coroutineContext).value
            val widgetWidth = WidgetSizer.widgetWidth(context,id,size = LocalSize.current)

            ServiceContainer.broadcaster.log(
                message = "BMWTripStatisticsLayout provide content of state '${uiState::class.simpleName}' with widgetWidth $widgetWidth"
            )

            // Sizes are designed for a 165 dp wide widget and scaled to the actual width.
            when (uiState) {
                is TripStatisticsState.ErrorState -> {
                    val config = uiState.config
                    TripStatsWidget(
                        dp = {
                            (it * widgetWidth / 165f)
                        },
                        label = uiState.message,
                        backgroundImage = uiState.background,
                        brandIcon = ResourceIds.bmwLogo,
                        brand = BmwBrand,
                        widgetBackground = config.image,
                        widgetTitle = config.deeplink,
                        widgetGradientOverlay = config.gradientImage,
                        widgetWidth = widgetWidth,
                        deeplink = config.onClick
                    )
                }

                is TripStatisticsState.LoadingState -> {
                    val config = uiState.config
                    BrandBackdrop(
                        dp = {
                            (it * widgetWidth / 165f)
                        },
                        brand = BmwBrand,
                        widgetBackground = config.image,
                        widgetGradientOverlay = config.gradientImage,
                        widgetWidth = widgetWidth
                    )
                }

                is TripStatisticsState.SuccessState -> {
                    renderState(
                        uiState = uiState,
                        widgetState = requireNotNull(uiState.config),
                        widgetWidth = widgetWidth
                    )
                }
            }
        }
    }

}

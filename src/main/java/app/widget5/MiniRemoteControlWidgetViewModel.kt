/*
 * Turns cached app config, vehicle data, a cached error message, the front-view car image of the
 * Mini brand and the flow named toggled into one UI state for the remote-control widget. combine
 * feeds the latest value of each source to produceUiState, which picks a Success state with icon
 * rows or an Error state with a message. A thrown exception becomes an error state, and every
 * emitted state calls reloadUi, which asks widgetRefreshManager for a light update. stateIn starts
 * collecting eagerly in this object's own scope, with a Loading state that has the default car
 * image until combine first emits.
 */
package app.widget5

import android.graphics.Bitmap
import app.analytics.countly.CountlyAnalytics
import app.image.WidgetScope
import app.image.toCommandName
import app.logging2.WidgetLogger
import app.network.error.WidgetDataSource
import app.network.error.WidgetState
import app.network.error.WidgetStringProvider
import app.vehicle.AppConfigDataModel
import app.vehicle.Brand
import app.vehicle.RemoteCommandVariant
import app.vehicle.SideViewType
import app.vehicle.VehicleDataModel
import app.vehicle.WidgetColorDataModel
import app.widget10.BitmapManager
import app.widget10.IconAndDeepLinkFunction
import app.widget10.LabelProvider
import app.widget10.RemoteCapabilities
import app.widget10.WidgetGradientRenderer
import app.widget10.WidgetUpdateHandler
import com.torvatec.native_extension_flutter_plugin.src.model.CropImageType
import com.torvatec.native_extension_flutter_plugin.src.service.widget.image.ImageService
import data.cache.AppConfigCache
import data.cache.VehicleDataCache
import data.cache.WidgetErrorCache
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MiniRemoteControlWidgetViewModel(
    private val backgroundProvider: WidgetGradientRenderer,
    private val bitmapManager: BitmapManager,
    private val remoteControlManager: RemoteCapabilities,
    private val stringManager: WidgetStringProvider,
    private val schemeManager: LabelProvider,
    private var countlyAnalytics: CountlyAnalytics,
    private var widgetRefreshManager: WidgetUpdateHandler,
    private var widgetAppErrorProvider: WidgetDataSource,
    private var vehicleDataCache: VehicleDataCache,
    imageService: ImageService,
    widgetLogger: WidgetLogger,
    appConfigDataCache: AppConfigCache,
    widgetErrorMessageCache: WidgetErrorCache,
) : WidgetScope(widgetLogger = widgetLogger) {

    /**
     * Declared before screenStateFlow on purpose: property initializers run top to bottom, so
     * moving this below would hand combine a null flow.
     */
    private val imageFlow =
        imageService.subscribeToCarView(SideViewType.FrontView, Brand.MiniBrand, this)

    /**
     * combine emits nothing until all five sources have emitted at least once, so until then
     * screenState keeps the Loading initial value.
     */
    private val screenStateFlow =
        combine(
            appConfigDataCache.dataFlow,
            vehicleDataCache.dataFlow,
            widgetErrorMessageCache.dataFlow,
            imageFlow,
            toggled,
            ::produceUiState,
        ).catch { e ->
            logFunction("catch called on combinedScreenState in MiniRemoteControlWidgetViewModel: cause:  ${e.cause} message: ${e.message}")
            // The latest combined values are not reachable inside catch, so the app config is read
            // again from the cache to theme the error background. After catch emits, this upstream
            // flow is finished, and onCompletion logs that end as well as a cancellation of the
            // scope.
            emit(
                createErrorState(
                    WidgetState.WidgetStatus.NoWidgetSpecificError,
                    WidgetState.WidgetError.ThrowableError,
                    appConfigDataCache.load(),
                ),
            )
        }.onCompletion { cause ->
            logFunction("Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
        }
            .onEach { reloadUi() }
            .stateIn(
                scope = this,
                started = SharingStarted.Eagerly,
                initialValue = createLoadingState().also { reloadUi() }.logAndReturn(
                    "Loading state is starting with initial value for MiniRemoteControl",
                ),
            )
    /**
     * Read-only view that the widget renderer collects; the current value is always one of
     * Loading, Success or Error.
     */
    val screenState: StateFlow<UiState> = screenStateFlow

    /**
     * Cropped at 320 by 155, the same size used for every background here, so the placeholder
     * lines up with the drawn bars.
     */
    private fun getDefaultVehicleImage(): ByteArray = bitmapManager.createCroppedImage(
        320,
        155,
        Brand.MiniBrand,
        CropImageType.CONTROL,
        SideViewType.FrontView,
    ).logAndReturn("Default vehicle image called for MiniRemoteControl")

    /**
     * Builds the top row from the first three capabilities; with two capabilities the top row has
     * two icons and the bottom row is empty.
     */
    private fun buildRemoteServices(vehicleRemoteServices: ArrayList<RemoteCommandVariant>): ArrayList<IconAndDeepLinkFunction> =
        vehicleRemoteServices.take(3).mapNotNullTo(arrayListOf()) { remoteService ->
            remoteService?.let {
                // The same capability gives both the font glyph code and the deep-link route, so
                // icon and link always match.
                val iconCode = remoteControlManager.iconCodeFor(it)
                // sendAnalytics only stores a lambda; the event is tracked when the widget calls
                // it on a tap, not while the state is built.
                IconAndDeepLinkFunction(
                    icon = bitmapManager.getFontIcon(20, 20, Brand.MiniBrand, iconCode),
                    deepLink = remoteControlManager.buildRouteUrl(schemeManager.label(), it),
                    sendAnalytics = {
                        countlyAnalytics.trackEvent(
                            remoteService.toCommandName(),
                            "native widget:remote services",
                        )
                    },
                    iconName = remoteService.toCommandName(),
                )
            }
        }

    /**
     * Builds the bottom row from positions three to six: with nine capabilities the top row shows
     * 0–2, this row shows 3–6, and 7–8 are not shown.
     */
    private fun buildRemoteServicesWithSkip(vehicleRemoteServices: ArrayList<RemoteCommandVariant>): ArrayList<IconAndDeepLinkFunction> =
        vehicleRemoteServices.drop(3).take(4).mapNotNullTo(arrayListOf()) { remoteService ->
            remoteService?.let {
                val iconCode = remoteControlManager.iconCodeFor(it)
                IconAndDeepLinkFunction(
                    icon = bitmapManager.getFontIcon(20, 20, Brand.MiniBrand, iconCode),
                    deepLink = remoteControlManager.buildRouteUrl(schemeManager.label(), it),
                    sendAnalytics = {
                        countlyAnalytics.trackEvent(
                            remoteService.toCommandName(),
                            "native widget:remote services",
                        )
                    },
                    iconName = remoteService.toCommandName(),
                )
            }
        }

    /**
     * Loading uses the branded gradient bar and the default car image; no vehicle data is needed
     * yet.
     */
    private fun createLoadingState(): UiState.Loading = UiState.Loading(
        screenConfig = ScreenConfig(
            backgroundProvider.drawGradientBar(320.0f, 155.0f, Brand.MiniBrand, 20f),
            vehicleImage = getDefaultVehicleImage(),
        ),
    )

    private fun createErrorState(
        noTripsState: WidgetState.WidgetStatus,
        noError: WidgetState.WidgetError?,
        appConfigDataModel: AppConfigDataModel?,
    ): UiState.Error {
        // A specific widget error wins; if it is null or NoGeneralWidgetError, the no-trips status
        // is shown instead. For example, with NoGeneralWidgetError and a no-trips status, the text
        // comes from the no-trips status.
        val widgetError =
            noError?.takeIf { it != WidgetState.WidgetError.NoGeneralWidgetError } ?: noTripsState
        // The error state carries both a plain solid background and a themed widget background;
        // with no config both theme colors are null before drawSegmentedBar gets them.
        return UiState.Error(
            message = stringManager.getWidgetErrorText(widgetError, Brand.MiniBrand),
            gradientBackground = getBackgroundImage(),
            vehicleImage = getDefaultVehicleImage(),
            screenConfig = ScreenConfig(
                widgetBackground = buildBackgroundImage(
                    appConfigDataModel?.vehicleThemeType?.persistentAccent,
                    appConfigDataModel?.vehicleThemeType?.gradientColor,
                ),
            ),
        )
    }

    /**
     * filterPrimary runs once for each row on the same capability list, so both rows slice the
     * same filtered order.
     */
    private fun createSuccessState(
        vehicleDataModel: VehicleDataModel,
        appConfigDataModel: AppConfigDataModel?,
        vehicleImage: ByteArray,
    ): UiState.Success = UiState.Success(
        iconListTop =
            buildRemoteServices(remoteControlManager.filterPrimary(vehicleDataModel.remoteServiceCapability)),
        iconListBottom =
            buildRemoteServicesWithSkip(remoteControlManager.filterPrimary(vehicleDataModel.remoteServiceCapability)),
        screenConfig = ScreenConfig(
            widgetBackground = buildBackgroundImage(
                appConfigDataModel?.vehicleThemeType?.persistentAccent,
                appConfigDataModel?.vehicleThemeType?.gradientColor,
            ),
            vehicleImage = vehicleImage,
        ),
    )

    /**
     * Called by combine on each new value; its parameter order must match the order of the five
     * flows given to combine.
     */
    private fun produceUiState(
        appConfigDataModel: AppConfigDataModel?,
        vehicleDataModel: VehicleDataModel?,
        errorMessage: String,
        injectedImage: Bitmap,
        toggled: Boolean,
    ): UiState =
        widgetAppErrorProvider.getNoTripsState(vehicleDataModel).let { noTripsState ->
            widgetAppErrorProvider.getWidgetError(vehicleDataModel, errorMessage).let {
                // Success needs all three: no general error, no specific status, and vehicle data.
                // Any other combination, including null vehicle data with no errors, gives an
                // error state.
                if (it == WidgetState.WidgetError.NoGeneralWidgetError && noTripsState == WidgetState.WidgetStatus.NoWidgetSpecificError && vehicleDataModel != null) {
                    createSuccessState(
                        vehicleDataModel,
                        appConfigDataModel,
                        bitmapManager.cropBitmap(320, 155, injectedImage, CropImageType.CONTROL),
                    ).logAndReturn("Success state is called for MiniRemoteControl: appConfigDataModel: $appConfigDataModel vehicleDataModel: $vehicleDataModel")
                } else {
                    createErrorState(noTripsState, it, appConfigDataModel).logAndReturn(
                        "Error state is called for MiniRemoteControl",
                    )
                }
            }
        }

    /**
     * Drawn without brand or theme colors, so the error layout has a neutral base under the
     * message.
     */
    private fun getBackgroundImage(): ByteArray =
        backgroundProvider.drawSolidBackground(320f, 155f, 20f)

    private fun buildBackgroundImage(
        persistentAccent: Long?,
        gradientColor: Long?,
    ): ByteArray = backgroundProvider.drawSegmentedBar(
        WidgetColorDataModel(
            persistentAccent = persistentAccent,
            gradientColor = gradientColor,
        ),
        320f,
        155f,
        Brand.MiniBrand,
        20f,
    )

    /**
     * Runs from both the Loading initial value and onEach, so the first draw and each later state
     * both cause a light update of the widget.
     */
    override fun reloadUi() {
        launch {
            logFunction("reloadMiniRemoteControlWidgetUi called")
            widgetRefreshManager.handleLightUpdate(this@MiniRemoteControlWidgetViewModel)
        }
    }
}

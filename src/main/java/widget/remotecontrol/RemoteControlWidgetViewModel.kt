/*
 * Turns cached app configuration, vehicle data, a stored error message and a live front-view car
 * bitmap into one screen state for a remote-control home screen widget. These four sources and the
 * inherited toggled flow feed combine, and each combined value goes through produceUiState, which
 * picks either a success state with two rows of command icons or an error state. The result is
 * held in screenState, a StateFlow started eagerly in this scope with a loading state as its first
 * value. Every state the combined flow emits, and the initial loading state too, launches a widget
 * refresh through the update handler.
 */
package widget.remotecontrol

import android.graphics.Bitmap
import app.image.WidgetScope
import app.image.toCommandName
import app.analytics.countly.CountlyAnalytics
import app.network.error.WidgetState
import app.network.error.WidgetStringProvider
import app.network.error.WidgetDataSource
import app.logging2.WidgetLogger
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

/**
 * All drawing uses a 320 by 155 canvas, with a corner radius of 20 and a gap of 20 where those
 * apply, so the layers of each state line up with each other.
 */
class RemoteControlWidgetViewModel(
    private val backgroundProvider: WidgetGradientRenderer,
    private val bitmapManager: BitmapManager,
    private val remoteControlManager: RemoteCapabilities,
    private val stringManager: WidgetStringProvider,
    private val schemeManager: LabelProvider,
    private var widgetAppErrorProvider: WidgetDataSource,
    private var countlyAnalytics: CountlyAnalytics,
    private var widgetRefreshManager: WidgetUpdateHandler,
    private var vehicleDataCache: VehicleDataCache,
    imageService: ImageService,
    widgetLogger: WidgetLogger,
    appConfigDataCache: AppConfigCache,
    widgetErrorMessageCache: WidgetErrorCache
) : WidgetScope(widgetLogger = widgetLogger) {

    /**
     * Declared before combinedScreenState because Kotlin runs property initializers in order; if
     * it were moved below, combine would read this field before it is set. Each new bitmap emitted
     * here re-runs produceUiState.
     */
    private val bitmapState: StateFlow<Bitmap> = imageService.subscribeToCarView(
        carView = SideViewType.FrontView,
        brand = Brand.BmwBrand,
        scope = this
    )
    /**
     * Builds a fresh cropped front-view placeholder on every call and passes the bytes through
     * logAndReturn with a log message; the loading and error states use it where no live bitmap is
     * shown.
     */
    private fun getDefaultVehicleImage(): ByteArray {
        return logAndReturn(
            bitmapManager.createCroppedImage(
                widthPixels = 320,
                heightPixel = 155,
                brand = Brand.BmwBrand,
                currentSideUIType = CropImageType.CONTROL,
                currentSideViewUIType = SideViewType.FrontView
            ), "Default vehicle image called for AcmeRemoteControl"
        )
    }

    // Second row: the commands after the first three, at most four of them
    private fun buildServiceItemsWithAppConfig(commands: ArrayList<RemoteCommandVariant>): ArrayList<IconAndDeepLinkFunction> =
        commands.drop(3)
            .take(4)
            .mapNotNullTo(ArrayList()) { command ->
                command?.let {
                    // drop and take count slots before nulls are skipped, so with six commands
                    // where the fifth is null this row gets two icons, not three. The analytics
                    // lambda runs only when the item invokes sendAnalytics, not while the row is
                    // built.
                    IconAndDeepLinkFunction(
                        icon = bitmapManager.getFontIcon(
                            widthPixels = 20,
                            heightPixel = 20,
                            brand = Brand.BmwBrand,
                            iconText = remoteControlManager.iconCodeFor(it)
                        ),
                        deepLink = remoteControlManager.buildRouteUrl(
                            schemeManager.label(),
                            it
                        ),
                        sendAnalytics = {
                            countlyAnalytics.trackEvent(
                                command.toCommandName(),
                                "native widget:remote services"
                            )
                        },
                        iconName = it.toCommandName()
                    )
                }
            }

    // First row: the first three commands
    private fun buildServiceItems(commands: ArrayList<RemoteCommandVariant>): ArrayList<IconAndDeepLinkFunction> =
        commands.take(3)
            .mapNotNullTo(ArrayList()) { command ->
                command?.let {
                    // A null among the first three entries leaves a gap that later commands do not
                    // fill: for [a, null, b, c] this row shows a and b only, and c goes to the
                    // second row.
                    IconAndDeepLinkFunction(
                        icon = bitmapManager.getFontIcon(
                            widthPixels = 20,
                            heightPixel = 20,
                            brand = Brand.BmwBrand,
                            iconText = remoteControlManager.iconCodeFor(it)
                        ),
                        deepLink = remoteControlManager.buildRouteUrl(
                            schemeManager.label(),
                            it
                        ),
                        sendAnalytics = {
                            countlyAnalytics.trackEvent(
                                command.toCommandName(),
                                "native widget:remote services"
                            )
                        },
                        iconName = it.toCommandName()
                    )
                }
            }

    /**
     * Needs no cached data, so it can be built during construction as the initial value; it shows
     * the brand gradient bar, the rounded gradient background and the default vehicle image.
     */
    private fun buildLoadingState(): ScreenState.LoadingState {
        return ScreenState.LoadingState(
            screenConfig = WidgetConfigState(
                widgetBackground = backgroundProvider.drawGradientBar(
                    width = 320f,
                    height = 155f,
                    brand = Brand.BmwBrand,
                    gap = 20f
                ),
                widgetGradientBackground = backgroundProvider.widgetGradientBackground(
                    width = 320f,
                    height = 155f,
                    cornerRadius = 20f
                ),
                vehicleImage = getDefaultVehicleImage()
            )
        )
    }

    private fun buildErrorState(
        appConfigDataModel: AppConfigDataModel?,
        vehicleDataModel: VehicleDataModel?,
        noTripsState: WidgetState.WidgetStatus,
        errorType: WidgetState.WidgetError
    ): ScreenState.ErrorState {
        // NoGeneralWidgetError means there is no general error, so the text then comes from the
        // no-trips status instead; for example, errorType ThrowableError uses ThrowableError's
        // text whatever noTripsState is.
        val message = stringManager.getWidgetErrorText(
            widgetError = errorType
                .takeIf { it != WidgetState.WidgetError.NoGeneralWidgetError }
                ?: noTripsState,
            brand = Brand.BmwBrand
        )
        // Config and vehicle data may both be null here; the safe calls pass null colours to the
        // segmented bar instead of failing, which lets the catch block build this state from
        // whatever the caches load.
        return ScreenState.ErrorState(
            message = message,
            errorWidgetGradientBackground = getBackgroundBytes(),
            defaultVehicle = getDefaultVehicleImage(),
            screenConfig = WidgetConfigState(
                widgetBackground = renderVehicleDataImage(
                    accent = appConfigDataModel?.vehicleThemeType?.persistentAccent,
                    gradient = appConfigDataModel?.vehicleThemeType?.gradientColor,
                    colorAttr = vehicleDataModel?.attributes?.color
                ),
                widgetGradientBackground = renderPlaceholderImage()
            )
        )
    }

    private fun buildSuccessState(
        appConfigDataModel: AppConfigDataModel?,
        vehicleDataModel: VehicleDataModel?,
        byteArray: ByteArray?
    ): ScreenState.SuccessState {
        // filterPrimary runs twice on the same capability list, and each row builder slices the
        // list it is given; with nine commands the top row gets indices 0 to 2, the bottom row
        // gets 3 to 6, and the last two are not shown.
        return ScreenState.SuccessState(
            iconListTop = buildServiceItems(
                remoteControlManager.filterPrimary(
                    vehicleDataModel?.remoteServiceCapability
                )
            ),
            iconListBottom = buildServiceItemsWithAppConfig(
                remoteControlManager.filterPrimary(
                    vehicleDataModel?.remoteServiceCapability
                )
            ),
            screenConfig = WidgetConfigState(
                widgetBackground = renderVehicleDataImage(
                    accent = appConfigDataModel?.vehicleThemeType?.persistentAccent,
                    gradient = appConfigDataModel?.vehicleThemeType?.gradientColor,
                    colorAttr = vehicleDataModel?.attributes?.color
                ),
                widgetGradientBackground = renderPlaceholderImage(),
                vehicleImage = byteArray
            )
        )
    }

    /**
     * Solid rounded background, used only as the error state's errorWidgetGradientBackground.
     */
    private fun getBackgroundBytes(): ByteArray = backgroundProvider.drawSolidBackground(
        width = 320f,
        height = 155f,
        cornerRadius = 20f
    )

    /**
     * combine emits only after every input has emitted at least once, and again whenever any of
     * them changes, rebuilding the whole state each time from the latest values.
     */
    private val combinedScreenState =
        combine(
            appConfigDataCache.dataFlow,
            vehicleDataCache.dataFlow,
            widgetErrorMessageCache.dataFlow,
            bitmapState,
            toggled
        ) { appConfigDataModel, vehicleDataModel, errorMessage, bitmap, mixpanelToggled ->
            produceUiState(
                appConfigDataModel,
                vehicleDataModel,
                errorMessage,
                byteArray = bitmap,
                mixpanelToggled
            )
        }

    /**
     * byteArray holds the live bitmap despite its name; it is cropped to the widget size only on
     * the success path.
     */
    private fun produceUiState(
        appConfigDataModel: AppConfigDataModel?,
        vehicleDataModel: VehicleDataModel?,
        errorMessage: String?,
        byteArray: Bitmap,
        mixpanelToggled: Boolean
    ): ScreenState {
        val noTripsState = widgetAppErrorProvider.getNoTripsState(vehicleDataModel)
        // A null cached message is passed as an empty string.
        val errorType = widgetAppErrorProvider.getWidgetError(vehicleDataModel, errorMessage ?: "")
        return when {
            // Success needs all three conditions. A non-null vehicle model with any general error
            // or any specific no-trips status goes to the error state, and so does a null model
            // even when both checks pass.
            errorType == WidgetState.WidgetError.NoGeneralWidgetError &&
            noTripsState == WidgetState.WidgetStatus.NoWidgetSpecificError && vehicleDataModel != null ->
                logAndReturn(
                    buildSuccessState(
                        appConfigDataModel,
                        vehicleDataModel,
                        bitmapManager.cropBitmap(
                            widthPixels = 320,
                            heightPixel = 155,
                            brandBitmap = byteArray,
                            currentSideUIType = CropImageType.CONTROL
                        )
                    ), "Success state is called for AcmeRemoteControl: " +
                        "appConfigDataModel: $appConfigDataModel " +
                        "vehicleDataModel: $vehicleDataModel"
                )
            else -> logAndReturn(
                buildErrorState(
                    appConfigDataModel,
                    vehicleDataModel,
                    noTripsState,
                    errorType
                ), "Error state is called for AcmeRemoteControl"
            )
        }
    }

    /**
     * Draws the bar coloured from the theme accent, the theme gradient and the vehicle colour, any
     * of which may be null.
     */
    private fun renderVehicleDataImage(accent: Long?, gradient: Long?, colorAttr: Long?) =
        backgroundProvider.drawSegmentedBar(
            colorData = WidgetColorDataModel(
                persistentAccent = accent,
                gradientColor = gradient,
                bmwColorValue = colorAttr
            ),
            width = 320f,
            height = 155f,
            brand = Brand.BmwBrand,
            gap = 20f
        )

    /**
     * Used as widgetGradientBackground in both the success and the error state.
     */
    private fun renderPlaceholderImage() =
        bitmapManager.setGradientMaskLayer(
            widthPixels = 320f,
            heightPixel = 155f,
            cornerRadius = 20f
        )

    /**
     * The initial value is evaluated once during construction, and its also block requests a
     * refresh, so the loading state is shown before any data arrives. onEach sits after catch, so
     * the fallback error state also triggers a refresh.
     */
    val screenState = combinedScreenState
        .catch {
            // catch only sees exceptions from upstream, that is from combine and produceUiState,
            // not from onEach or from stateIn's collector below it.
            logFunction("catch called on combinedScreenState in BMWRemoteControlWidgetViewModel: cause:  ${it.cause} message: ${it.message}")
            // After this emit the combined flow has ended, so screenState keeps this error state
            // and later cache updates do not reach it. The caches are read with load because the
            // combined values are not available in this block.
            emit(
                buildErrorState(
                    appConfigDataModel = appConfigDataCache.load(),
                    vehicleDataModel = vehicleDataCache.load(),
                    noTripsState = WidgetState.WidgetStatus.NoWidgetSpecificError,
                    errorType = WidgetState.WidgetError.ThrowableError
                )
            )
        }
        .onCompletion {
                // cause is null on normal completion and holds the exception on cancellation or
                // failure.
                cause ->
            logFunction("Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
        }
        // Every new state triggers a widget refresh
        .onEach { onCleared() }
        .stateIn(
        scope = this,
        started = SharingStarted.Eagerly,
        initialValue =
                logAndReturn(
                    buildLoadingState().also { onCleared() },
                    "Loading state is starting with initial value for AcmeRemoteControl"
                )
    )

    /**
     * Called for every new state, not on teardown; each call launches its own coroutine in this
     * scope, so refreshes do not block the flow and may overlap.
     */
    override fun onCleared() {
        launch {
            logFunction("reloadAcmeRemoteControlWidgetUi called")
            // The update handler receives the view model itself.
            widgetRefreshManager.handleServiceUpdate(this@RemoteControlWidgetViewModel)
        }
    }
}

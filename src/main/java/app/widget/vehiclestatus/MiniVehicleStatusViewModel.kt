/*
 * Builds the screen state for the Mini vehicle status widget from six inputs: cached app config,
 * vehicle data, vehicle state, a car image, a widget error message and a Boolean from the scope.
 * combine merges the six sources, and produceUiState turns each combined array into either an
 * error state or one of three content states. The results are held in a StateFlow that starts
 * eagerly with a loading state. Every emitted state, and the loading value itself, calls reloadUi,
 * which passes this view model to the refresh handler.
 * startPeriodicalDataFetchForMiniVehicleStatus collects the use case and, on each emission,
 * refreshes this widget and any sibling widgets that are listed.
 */
package app.widget.vehiclestatus

import android.graphics.Bitmap
import app.analytics.countly.CountlyAnalytics
import app.di.ServiceContainer
import app.image.BaseUseCase
import app.image.WidgetScope
import app.image.launchWith
import app.logging2.WidgetLogger
import app.network.error.WidgetDataSource
import app.network.error.WidgetState.WidgetError
import app.network.error.WidgetState.WidgetError.NoGeneralWidgetError
import app.network.error.WidgetState.WidgetError.ThrowableError
import app.network.error.WidgetState.WidgetStatus
import app.network.error.WidgetState.WidgetStatus.NoWidgetSpecificError
import app.network.error.WidgetStringProvider
import app.vehicle.AppConfigDataModel
import app.vehicle.Brand
import app.vehicle.ConnectionState
import app.vehicle.SideViewType
import app.vehicle.VehicleDataModel
import app.vehicle.VehicleStateDataModel
import app.vehicle.WidgetColorDataModel
import app.climate.ClimateActivityType
import app.climate.DoorState
import app.climate.SecurityState
import workscheduler.MiniVehicleStatusTask
import app.widget10.BitmapManager
import app.widget10.DateFormatter
import app.widget10.WidgetTypeProvider
import app.widget10.ImageBridge
import app.widget10.LabelProvider
import app.widget10.WidgetGradientRenderer
import app.widget10.WidgetImageRenderer
import app.widget10.WidgetTextFormatter
import app.widget10.WidgetUpdateHandler
import com.torvatec.native_extension_flutter_plugin.src.model.CropImageType
import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType
import com.torvatec.native_extension_flutter_plugin.src.service.widget.image.ImageService
import data.cache.AppConfigCache
import data.cache.VehicleDataCache
import data.cache.VehicleStateCache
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
 * Serves as its own coroutine scope: it is passed to stateIn, launchWith and launch, so all
 * collection and refresh work is tied to this scope. The ImageService and the four caches are read
 * only while the properties below are initialised, so they are plain constructor parameters rather
 * than fields.
 */
class MiniVehicleStatusViewModel(
    private val bitmapManager: BitmapManager,
    private val vehicleStatusUseCase: BaseUseCase<Unit, Unit>,
    private val dateManager: DateFormatter,
    private val backgroundProvider: WidgetGradientRenderer,
    private val stringManager: WidgetStringProvider,
    private val vehicleStatusDataProvider: ImageBridge,
    private val vehicleStatusIssueProvider: WidgetTextFormatter,
    private val widgetAppErrorProvider: WidgetDataSource,
    private val widgetLogger: WidgetLogger,
    private val schemeManager: LabelProvider,
    private val iconManager: WidgetImageRenderer,
    private val updateMiniVehicleStatus: MiniVehicleStatusTask,
    private var countlyAnalytics: CountlyAnalytics,
    private val generalWidgetManager: WidgetTypeProvider,
    private var widgetRefreshManager: WidgetUpdateHandler,
    imageService: ImageService,
    appConfigDataCache: AppConfigCache,
    vehicleDataCache: VehicleDataCache,
    vehicleStateDataCache: VehicleStateCache,
    widgetErrorMessageCache: WidgetErrorCache,
) : WidgetScope(widgetLogger = widgetLogger) {

    /**
     * Must stay above combinedScreenState. Kotlin runs property initializers from top to bottom,
     * and the eager stateIn below starts collecting at once, so this flow has to be assigned
     * before combine reads it.
     */
    private val widgetBitmap = imageService.subscribeToCarView(SideViewType.SideViewLeft, Brand.BmwBrand, this)

    // The order of the flows must match the order of the arguments in produceUiState
    val combinedScreenState: StateFlow<ScreenState> = combine<Any?, ScreenState>(
        appConfigDataCache.dataFlow,
        vehicleDataCache.dataFlow,
        vehicleStateDataCache.dataFlow,
        widgetBitmap,
        widgetErrorMessageCache.dataFlow,
        toggled
    ) { combinedArray ->
        try {
            // The array positions follow the order of the flows above, and each element is cast to
            // its expected type. A wrong position or type makes a cast throw, and the catch block
            // turns that into an error state instead of ending the flow. Index 5 is cast to a
            // non-null Boolean, so a null value there also throws and ends up in that catch.
            produceUiState(
                appConfigDataModel = combinedArray[0] as AppConfigDataModel?,
                vehicleDataModel = combinedArray[1] as VehicleDataModel?,
                vehicleStateDataModel = combinedArray[2] as VehicleStateDataModel?,
                vehicleImage = combinedArray[3] as Bitmap?,
                widgetErrorText = combinedArray[4] as String?,
                isLoading = combinedArray[5] as Boolean,
            )
        } catch (throwable: Exception) {
            // Exceptions raised while building a state end up here, including requireNotNull on a
            // missing vehicle image in buildSuccessState. One bad emission therefore becomes a
            // ThrowableError state, and the combined flow keeps running for later emissions.
            logFunction("produceUiState failed in MiniVehicleStatusViewModel: cause:  ${throwable.cause} message: ${throwable.message}")
            // Index 0 is cast again here to theme the error background. If that cast is the one
            // that failed, this line throws as well, and the exception passes to the flow-level
            // catch below.
            buildWidgetErrorState(NoWidgetSpecificError, ThrowableError, combinedArray[0] as AppConfigDataModel?)
        }
    }
        .catch { throwable ->
            // If any upstream flow emits an exception handle here
            logFunction("catch called on combinedScreenState in MiniVehicleStatusViewModel: cause:  ${throwable.cause} message: ${throwable.message}")
            // Runs only when an upstream source, or the transform itself, throws outside the try
            // block. The upstream flow has ended by then, so this error state is the last value
            // the StateFlow receives, and its colors come from appConfigDataCache.load() rather
            // than from a combined value.
            emit(buildWidgetErrorState(NoWidgetSpecificError, ThrowableError, appConfigDataCache.load()))
        }
        .onCompletion { cause ->
            logFunction("Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
        }
        .onEach { reloadUi() }
        .stateIn(
            scope = this,
            started = SharingStarted.Eagerly,
            initialValue = logAndReturn(
                buildLoadingState().also { reloadUi() },
                "Loading state is starting with initial value for MiniVehicleStatus"
            )
        )

    /**
     * Creates the icon bitmap for the given state and returns it in a byte array format.
     */

    private fun createChargeBitmap(
        isCharging: Boolean,
        isIssue: Boolean,
        isOpen: Boolean,
        remainingElectricRange: Long
    ): ByteArray? {

        // Callers pass cooling, heating, ventilating and the remaining climate minutes in these
        // four slots. A null icon value from computeChargingValue is passed unchanged to
        // createIconBytes.
        val iconValue = computeChargingValue(isCharging, isIssue, isOpen, remainingElectricRange)

        return bitmapManager.createIconBytes(iconValue)
    }

    private fun computeChargingValue(
        isCharging: Boolean,
        isIssue: Boolean,
        isOpen: Boolean,
        remainingElectricRange: Long
    ): Int? {
        // Always adds Brand.MiniBrand to the request. A null result is what buildSuccessState
        // reads as a missing climate icon through isClimateIconMissing.
        return vehicleStatusDataProvider.computeImageSize(
            isCharging,
            isIssue,
            isOpen,
            Brand.MiniBrand,
            remainingElectricRange,
        )
    }

    private fun buildRouteUrl(
        isCharging: Boolean?,
    ): String {
        // Only an explicit true selects the charging plan route; null and false both lead to the
        // vehicle route. Both links add source=nativeWidget and use the scheme returned by
        // schemeManager.label().
        return if (isCharging == true) {
            "${schemeManager.label()}://route/vehicle/charging_plan?source=nativeWidget"
        } else {
            "${schemeManager.label()}://route/vehicle?source=nativeWidget"
        }
    }

    /**
     * Gives the loading and error states the cropped default Mini image, so neither state depends
     * on the bitmap from widgetBitmap.
     */
    private fun createDefaultVehicleBitmap(): ByteArray {
        return bitmapManager.createCroppedImage(
            VEHICLE_BITMAP_SIZE,
            VEHICLE_BITMAP_SIZE,
            Brand.MiniBrand,
            CropImageType.VEHICLE_STATUE_DEFAULT,
            SideViewType.SideViewLeft
        )
    }

    private fun createPlaceholderImage(): ByteArray {
        // Draws a solid square of the companion size with rounded corners. Only
        // buildWidgetErrorState uses it, as the error gradient background.
        return backgroundProvider.drawSolidBackground(
            VEHICLE_IMAGE_WIDTH_SIZE,
            VEHICLE_IMAGE_HEIGHT_SIZE,
            BITMAP_ROUNDED_CORNER_RADIUS,
        )
    }

    private fun buildLoadingState(): ScreenState.LoadingState {
        // Runs during construction as the initial value for stateIn, before any cache has emitted.
        // For that reason it uses only constants and Brand.MiniBrand and no theme colors.
        val backgroundImage = backgroundProvider.drawGradientBar(
            VEHICLE_IMAGE_WIDTH_SIZE,
            VEHICLE_IMAGE_HEIGHT_SIZE,
            Brand.MiniBrand,
            BITMAP_ROUNDED_CORNER_RADIUS
        )
        return ScreenState.LoadingState(
            screenConfig = MiniVehicleStatusWidgetConfigState(
                vehicleImage = createDefaultVehicleBitmap(),
                widgetBackground = backgroundImage
            )
        )
    }

    /**
     * Used by produceUiState and by both catch paths. It always links to the vehicle route and
     * tracks the vehicle tab event, because isCharging is fixed to false here.
     */
    private fun buildWidgetErrorState(
        widgetSpecificError: WidgetStatus,
        generalError: WidgetError,
        appConfigDataModel: AppConfigDataModel?,
    ): ScreenState.ErrorState {

        // A general error takes priority for the message text. For example, with generalError =
        // ThrowableError the text describes ThrowableError whatever widgetSpecificError holds; the
        // specific status is described only when generalError is NoGeneralWidgetError.
        val isGeneralError = generalError != NoGeneralWidgetError
        val error = stringManager.getWidgetErrorText(
            if (isGeneralError) generalError else widgetSpecificError,
            Brand.MiniBrand
        )

        val vehicleImage = createPlaceholderImage()

        // When the config is null, both colors stay null and are still passed on to
        // createBitmapFromRange.
        val startColor = appConfigDataModel?.vehicleThemeType?.persistentAccent
        val endColor = appConfigDataModel?.vehicleThemeType?.gradientColor

        val backgroundImage = createBitmapFromRange(startColor, endColor)
        val defaultVehicleBitmap = createDefaultVehicleBitmap()

        // The error state holds two images: the solid placeholder as the error background, and the
        // theme-colored bar inside screenConfig.
        return ScreenState.ErrorState(
            message = error,
            getErrorWidgetGradientBackground = vehicleImage,
            screenConfig = MiniVehicleStatusWidgetConfigState(
                vehicleImage = defaultVehicleBitmap,
                deeplink = buildRouteUrl(isCharging = false),
                widgetBackground = backgroundImage,
                sendAnalytics = {
                    trackNavigation(
                        isCharging = false,
                    )
                }
            )
        )
    }

    /**
     * Chooses one of three content states from the issue counts and the charging flag. All three
     * states share the date, the icon list, the background and the deeplink that are built first.
     */
    private fun buildSuccessState(
        vehicleStateDataModel: VehicleStateDataModel?,
        vehicleDataModel: VehicleDataModel?,
        appConfigDataModel: AppConfigDataModel?,
        vehicleImage: Bitmap?,
    ): ScreenState.ContentState {

        // Both Locked and Secured count as secure. Any other value, or a missing doors state,
        // gives false.
        val securityCheck =
            vehicleStateDataModel?.doorsState?.combinedSecurityState == SecurityState.Locked ||
                vehicleStateDataModel?.doorsState?.combinedSecurityState == SecurityState.Secured

        // Missing state data sets each count to 0 and the flag to false, so a null
        // vehicleStateDataModel makes sumValues work on zeros only.
        val energyLevel = vehicleStateDataModel?.numberOfCheckControlMessages ?: 0L
        val rangeDistance = vehicleStateDataModel?.numberOfRequiredServices ?: 0L
        val issueCount = vehicleStateDataModel?.numberOfRecallMessages ?: 0L
        val energyStatus = vehicleStateDataModel?.isRsuAvailable ?: false

        // counterValue and issueCounter together decide which of the three content states is
        // returned below.
        val counterValue = vehicleStatusIssueProvider.sumValues(energyLevel, rangeDistance, issueCount, energyStatus)

        // The door, window and roof states each go through their own call. The three results,
        // together with the hood and trunk flags, feed both countFlagBits and buildStatusText, so
        // the count and the status text are built from the same inputs.
        val doorIssueCount = vehicleStatusIssueProvider.getFlagsFromBits(vehicleStateDataModel?.doorsState)
        val tireIssueCount = vehicleStatusIssueProvider.getFlagsFromStatus(vehicleStateDataModel?.windowsState)
        val windowIssueCount = vehicleStatusIssueProvider.getStatusCode(vehicleStateDataModel?.roofState)

        // Only DoorState.Open counts, and a null doors state makes both flags false.
        val isHoodOpen = vehicleStateDataModel?.doorsState?.hood == DoorState.Open
        val isTrunkOpen = vehicleStateDataModel?.doorsState?.trunk == DoorState.Open

        val issueCounter = vehicleStatusIssueProvider.countFlagBits(
            doorIssueCount,
            tireIssueCount,
            windowIssueCount,
            isHoodOpen,
            isTrunkOpen
        )

        // canRender runs first on the whole charging state, and its result is passed to render
        // along with the charging status.
        val chargingIcon = iconManager.render(
            vehicleStateDataModel?.electricChargingState?.chargingStatus,
            iconManager.canRender(vehicleStateDataModel?.electricChargingState),
            Brand.MiniBrand
        )

        val isCooling = vehicleStateDataModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Cooling
        // Defrost is shown as heating, and Undefined is shown as ventilating.
        val isHeating = vehicleStateDataModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Heating ||
            vehicleStateDataModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Defrost
        val isVentilating = vehicleStateDataModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Ventilation ||
            vehicleStateDataModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Undefined
        // A missing climate state gives 0 minutes. These four climate values fill the slots of
        // computeChargingValue and createChargeBitmap.
        val climateRemainingTime = vehicleStateDataModel?.climateControlState?.remainingMinutes ?: 0L

        // Stays nullable. Every branch test below compares it with true, so null is treated as not
        // charging.
        val isCharging = vehicleStateDataModel?.electricChargingState?.isChargerConnected

        // A null vehicle data model makes both flags false.
        val isDemo = vehicleDataModel?.vehicleType == ConnectionState.Demo
        val isPredelivery = vehicleDataModel?.vehicleType == ConnectionState.Predelivery

        val mileageText = vehicleStatusDataProvider.getImageUri(vehicleStateDataModel?.securityOverviewMode)

        // Uses the sum of the two counts; for example, counterValue 2 with issueCounter 0 gives
        // true. All three content states receive this value, whichever branch is taken.
        val issueExists = counterValue + issueCounter != 0L

        val backgroundImage = createBitmapFromRange(
            appConfigDataModel?.vehicleThemeType?.persistentAccent,
            appConfigDataModel?.vehicleThemeType?.gradientColor
        )

        // Built once and shared by every branch. Both the deeplink and the analytics lambda treat
        // a null isChargerConnected as false, so the tracked event matches the route.
        val screenConfig = MiniVehicleStatusWidgetConfigState(
            deeplink = buildRouteUrl(isCharging = vehicleStateDataModel?.electricChargingState?.isChargerConnected),
            widgetBackground = backgroundImage,
            sendAnalytics = {
                trackNavigation(
                    isCharging = vehicleStateDataModel?.electricChargingState?.isChargerConnected ?: false,
                )
            }
        )

        // true when there is no icon for the current climate state
        val isClimateIconMissing =
            computeChargingValue(isCooling, isHeating, isVentilating, climateRemainingTime) == null

        // Computed before the branch, so all three content states get the same icon list. The
        // window and door base sizes come from the companion constants.
        val iconList = vehicleStatusDataProvider.encodeImagesCompressed(
            getBaseWindowSize,
            getBaseDoorSize,
            Brand.MiniBrand,
            securityCheck,
            mileageText,
            counterValue,
            chargingIcon,
            issueCounter,
            vehicleStatusIssueProvider.buildStatusText(
                doorIssueCount,
                tireIssueCount,
                windowIssueCount,
                isHoodOpen,
                isTrunkOpen
            ),
            isCharging ?: false,
            isClimateIconMissing
        )

        // The first test requires both counts to be exactly 0 and no explicit charging. For
        // example, with counts 0 and 0 and isCharging null, this state is chosen.
        return if (counterValue == 0L && issueCounter == 0L && isCharging != true) {
            // All three branches call requireNotNull on vehicleImage. Without a car bitmap this
            // throws, and the try around produceUiState turns it into a ThrowableError state.
            logAndReturn(
                ScreenState.ContentState.AllGoodNotChargingState(
                    date = dateManager.formatDate(vehicleStateDataModel?.lastUpdatedAt),
                    time = dateManager.formatRelativeDate(vehicleStateDataModel?.lastUpdatedAt),
                    vehicleImage = bitmapManager.cropBitmap(
                        VEHICLE_BITMAP_SIZE, VEHICLE_BITMAP_SIZE,
                        requireNotNull(vehicleImage),
                        CropImageType.VEHICLE_STATUE_DEFAULT
                    ),
                    isCharging = isCharging,
                    allGoodText = vehicleStatusDataProvider.getCropSettingKey(isDemo, isPredelivery),
                    climateImage = createChargeBitmap(isCooling, isHeating, isVentilating, climateRemainingTime),
                    issueExists = issueExists,
                    iconList = iconList,
                    screenConfig = screenConfig
                ),
                "AllGoodNotChargingState is called for MiniVehicleStatus"
            )
        } else if (counterValue <= 0L && issueCounter <= 0L || isCharging == true) {
            // && binds more tightly than ||, so this test reads (counterValue <= 0 && issueCounter
            // <= 0) || isCharging == true. With counts 0 and 0 and isCharging true, the first test
            // fails on charging and this branch runs, so charging with no issues still uses this
            // state and adds the charging cable image.
            logAndReturn(
                ScreenState.ContentState.IssuesChargingState(
                    date = dateManager.formatDate(vehicleStateDataModel?.lastUpdatedAt),
                    time = dateManager.formatRelativeDate(vehicleStateDataModel?.lastUpdatedAt),
                    allGoodText = vehicleStatusDataProvider.getCropSettingKey(isDemo, isPredelivery),
                    issueText = vehicleStatusIssueProvider.formatCountText(counterValue, issueCounter),
                    isCharging = isCharging,
                    issueExists = issueExists,
                    vehicleImage = bitmapManager.cropBitmap(
                        VEHICLE_BITMAP_SIZE, VEHICLE_BITMAP_SIZE,
                        requireNotNull(vehicleImage),
                        CropImageType.VEHICLE_STATUE_ISSUES_CHARGING
                    ),
                    chargingCable = bitmapManager.createBrandImage(
                        Brand.MiniBrand,
                        VEHICLE_BITMAP_SIZE, VEHICLE_BITMAP_SIZE,
                        CropImageType.VEHICLE_STATE_CHARGING_CABLE
                    ),
                    climateImage = createChargeBitmap(isCooling, isHeating, isVentilating, climateRemainingTime),
                    iconList = iconList,
                    screenConfig = screenConfig
                ),
                "IssuesChargingState is called for MiniVehicleStatus"
            )
        } else {
            // Reached with a positive count and no charging. For example, with counterValue 2,
            // issueCounter 0 and isCharging null, the first test fails because 2 is not 0, and the
            // second fails because 2 <= 0 is false and charging is not true. Unlike the other
            // branches, the climate image here comes from cropImage with the wave crop type.
            logAndReturn(
                ScreenState.ContentState.IssuesNotChargingState(
                    date = dateManager.formatDate(vehicleStateDataModel?.lastUpdatedAt),
                    time = dateManager.formatRelativeDate(vehicleStateDataModel?.lastUpdatedAt),
                    isCharging = isCharging,
                    vehicleImage = bitmapManager.cropBitmap(
                        VEHICLE_BITMAP_SIZE, VEHICLE_BITMAP_SIZE,
                        requireNotNull(vehicleImage),
                        CropImageType.VEHICLE_STATUE_ISSUES_NOT_CHARGING_WAVE_IMAGE
                    ),
                    issueText = vehicleStatusIssueProvider.formatCountText(counterValue, issueCounter),
                    climateImage = vehicleStatusDataProvider.cropImage(
                        computeChargingValue(isCooling, isHeating, isVentilating, climateRemainingTime),
                        CropImageType.WAVE_ISSUES_NOT_CHARGING_MINI,
                        VEHICLE_BITMAP_SIZE
                    ),
                    issueExists = issueExists,
                    iconList = iconList,
                    screenConfig = screenConfig
                ),
                "IssuesNotChargingState is called for MiniVehicleStatus"
            )
        }
    }

    /**
     * Two checks decide the outcome. A content state is built only when getWidgetError returns
     * NoGeneralWidgetError and getLscStatus returns NoWidgetSpecificError; any other result builds
     * an error state.
     */
    private fun produceUiState(
        appConfigDataModel: AppConfigDataModel?,
        vehicleDataModel: VehicleDataModel?,
        vehicleStateDataModel: VehicleStateDataModel?,
        vehicleImage: Bitmap?,
        widgetErrorText: String?,
        isLoading: Boolean,
    ): ScreenState {

        // Each step is logged so that the chosen branch can be traced. A null widget error text is
        // passed to getWidgetError as an empty string, so that call never gets null.
        logFunction("produceUiState for MiniVehicleStatusViewModel started")
        /**Step 1: determine the widget specific error*/
        val widgetSpecificError =
            widgetAppErrorProvider.getLscStatus(vehicleDataModel, vehicleStateDataModel)

        logFunction("WidgetSpecificError in MiniVehicleStatusViewModel: $widgetSpecificError")

        /**Step 2: determine the general widget error*/
        val generalError = widgetAppErrorProvider.getWidgetError(
            vehicleDataModel,
            widgetErrorText ?: ""
        )

        logFunction("GeneralError in MiniVehicleStatusViewModel: $generalError")

        /**Step 3: determine the state it self*/
        return if (generalError == NoGeneralWidgetError) {
            /**The case when general error is successful*/
            //Here we use the widget specific error to create the error
            if (widgetSpecificError == NoWidgetSpecificError) {
                // Both checks are clear here. buildSuccessState can still throw when the vehicle
                // image is missing, and the try in the combine transform catches that.
                logAndReturn(
                    buildSuccessState(
                        vehicleStateDataModel,
                        vehicleDataModel,
                        appConfigDataModel,
                        vehicleImage
                    ),
                    "produceSuccessState called vehicleStateDataModel: $vehicleStateDataModel vehicleDataModel: $vehicleDataModel appConfigDataModel: $appConfigDataModel"
                )
            } else {
                // Only the widget-specific check failed. buildWidgetErrorState then shows the
                // specific status text, because generalError equals NoGeneralWidgetError.
                logAndReturn(
                    buildWidgetErrorState(
                        widgetSpecificError = widgetSpecificError,
                        generalError = generalError,
                        appConfigDataModel = appConfigDataModel
                    ),
                    "Widget specific error for MiniVehicleStatusViewModel"
                )
            }
        } else {
            /**Whenever the general error is different that successful show widget error view*/
            logAndReturn(
                buildWidgetErrorState(
                    widgetSpecificError = widgetSpecificError,
                    generalError = generalError,
                    appConfigDataModel = appConfigDataModel
                ),
                "Error state is called for BMWVehicleStatusViewModel"
            )
        }
    }

    /**
     * Wraps the two theme colors, either of which may be null, in a WidgetColorDataModel and draws
     * a rounded segmented bar for Mini. Both content states and error states use it as their
     * background.
     */
    private fun createBitmapFromRange(startColor: Long?, endColor: Long?): ByteArray {
        return backgroundProvider.drawSegmentedBar(
            WidgetColorDataModel(startColor, endColor),
            VEHICLE_IMAGE_WIDTH_SIZE,
            VEHICLE_IMAGE_HEIGHT_SIZE,
            Brand.MiniBrand,
            BITMAP_ROUNDED_CORNER_RADIUS
        )
    }

    /**
     * The Float sizes go to the drawing calls, and the Int size goes to the crops and brand
     * images; both describe the same edge length. BITMAP_ROUNDED_CORNER_RADIUS is the only public
     * constant here.
     */
    companion object {
        private const val VEHICLE_IMAGE_WIDTH_SIZE = 155f
        private const val VEHICLE_IMAGE_HEIGHT_SIZE = 155f
        private const val VEHICLE_BITMAP_SIZE = 155
        const val BITMAP_ROUNDED_CORNER_RADIUS = 20f

        //window values
        private const val getBaseWindowSize = 20

        //door values
        private const val getBaseDoorSize = 18
    }

    /**
     * Null is treated as not charging, the same way buildRouteUrl treats it, so the event names
     * the same destination as the deeplink.
     */
    private fun trackNavigation(isCharging: Boolean?) {
        if (isCharging == true) {
            countlyAnalytics.trackEvent("customer navigates to charging plan", "native widget:inbound link")
        } else {
            countlyAnalytics.trackEvent("customer navigates to vehicle tab", "native widget:inbound link")
        }
    }

    fun stopPeriodicFetch() {
        updateMiniVehicleStatus.enqueueWork()
    }

    /**
     * Starts collecting the vehicle status use case; every emission refreshes this widget
     * and the toggled vehicle overview and remaining mileage widgets.
     */

    fun startPeriodicalDataFetchForMiniVehicleStatus() {
        // Collection runs in this scope through launchWith. Errors that reach its handler are only
        // logged here, and no widget error state is built from them.
        logAndReturn(
            vehicleStatusUseCase.execute(Unit)
                .onEach {
                    // This view model is toggled and reloaded first, and the sibling widgets after
                    // it. The widget types are read again on every emission.
                    toggle()
                    reloadUi()
                    // This local list shadows the toggled flow that feeds combinedScreenState, so
                    // inside this lambda the name refers to the list of widget types.
                    val toggled = generalWidgetManager.getWidgetTypes()

                    if (toggled.contains(WidgetType.VehicleOverview)) {
                        // The overview view model reloads before it toggles, while the TaldeRix
                        // block below toggles before it reloads.
                        ServiceContainer.manager.miniVehicleOverviewViewModel.reloadUi()
                        ServiceContainer.manager.miniVehicleOverviewViewModel.toggle()
                    }

                    if (toggled.contains(WidgetType.TaldeRix)) {
                        ServiceContainer.manager.miniTaldeRixViewModel.toggle()
                        ServiceContainer.manager.miniTaldeRixViewModel.reloadUi()
                    }
                }
                .launchWith(this) { throwable ->
                    logFunction("onError called in startPeriodicalDataFetchForMiniVehicleStatus cause: ${throwable.cause} message: ${throwable.message}")
                },
            "startPeriodicalDataFetchForMiniVehicleStatus is called"
        )
    }

    override fun reloadUi() {

        // Launches a coroutine so that reloadUi can be called from plain code, such as the initial
        // value for stateIn. It returns before handleRemoteUpdate has finished.
        launch {
            widgetRefreshManager.handleRemoteUpdate(this@MiniVehicleStatusViewModel)
        }
    }
}

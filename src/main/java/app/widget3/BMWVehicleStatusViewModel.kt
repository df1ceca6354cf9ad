/*
 * Builds the display state of a vehicle status widget by combining app config, vehicle data,
 * vehicle state, car side-view bitmaps, a cached error message and a toggle flag into one
 * StateFlow. Each combined emission goes through produceUiState, which picks an error state or one
 * of three content states built by buildSuccessState, and any exception falls back to an error
 * state. Every new state, and the initial loading state, triggers reloadUi, which hands this view
 * model to the widget update handler on a coroutine. onUpdate enqueues background work, and the
 * periodic fetch method collects the status use case, toggling and reloading this widget and, when
 * present, the TaldeRix and VehicleOverview widgets.
 */
package app.widget3

import app.analytics.countly.CountlyAnalytics
import app.climate.ClimateActivityType
import app.climate.DoorState
import app.climate.SecurityState
import app.di.ServiceContainer
import app.image.BaseUseCase
import app.image.WidgetScope
import app.image.launchWith
import app.logging2.WidgetLogger
import app.network.error.WidgetDataSource
import app.network.error.WidgetState
import app.network.error.WidgetStringProvider
import app.vehicle.AppConfigDataModel
import app.vehicle.Brand
import app.vehicle.ConnectionState
import app.vehicle.SideViewType
import app.vehicle.VehicleDataModel
import app.vehicle.VehicleStateDataModel
import app.vehicle.WidgetColorDataModel
import app.widget10.BitmapManager
import app.widget10.DateFormatter
import app.widget10.ImageBridge
import app.widget10.LabelProvider
import app.widget10.WidgetGradientRenderer
import app.widget10.WidgetImageRenderer
import app.widget10.WidgetTextFormatter
import app.widget10.WidgetTypeProvider
import app.widget10.WidgetUpdateHandler
import workscheduler.VehicleStatusTask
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
import vehicle.mapping.VehicleThemeType
import widget.image.VehicleBitmapCache

/**
 * The image service and the four caches are plain constructor parameters rather than properties;
 * they are read only by the property initializers and the catch lambda below, while every other
 * dependency is kept as a property.
 */
class BMWVehicleStatusViewModel(
    private val bitmapManager: BitmapManager,
    private val vehicleStatusUseCase: BaseUseCase<Unit, Unit>,
    private val dateManager: DateFormatter,
    private val backgroundProvider: WidgetGradientRenderer,
    private val stringManager: WidgetStringProvider,
    private val schemeManager: LabelProvider,
    private val vehicleStatusIssueProvider: WidgetTextFormatter,
    private val vehicleStatusDataProvider: ImageBridge,
    private val widgetLogger: WidgetLogger,
    private var countlyAnalytics: CountlyAnalytics,
    private val widgetAppErrorProvider: WidgetDataSource,
    private val iconManager: WidgetImageRenderer,
    private val updateBMWVehicleStatus: VehicleStatusTask,
    private val generalWidgetManager: WidgetTypeProvider,
    private var widgetRefreshManager: WidgetUpdateHandler,
    imageService: ImageService,
    appConfigDataCache: AppConfigCache,
    vehicleDataCache: VehicleDataCache,
    vehicleStateDataCache: VehicleStateCache,
    widgetErrorMessageCache: WidgetErrorCache,
) : WidgetScope(widgetLogger = widgetLogger) {

    /**
     * Subscribes to the left and angled-forty side views with this view model as the scope. It
     * must stay declared above combinedScreenState, because property initializers run top to
     * bottom and the combine below reads it.
     */
    private val imageState: StateFlow<VehicleBitmapCache?> =
        imageService.subscribeToCarViews(
            setOf(
                SideViewType.SideViewLeft,
                SideViewType.AngleSideViewForty,
            ),
            Brand.BmwBrand,
            this,
        )

    /**
     * combine waits until each of the six flows has emitted once, then re-runs the lambda with the
     * latest value of every flow whenever any of them changes. stateIn with WhileSubscribed keeps
     * the upstream running only while someone collects. The initial loading state is built once,
     * at construction, and also calls reloadUi so the widget draws something before the first real
     * state arrives.
     */
    public val combinedScreenState: StateFlow<VehicleStatusState> = combine(
        appConfigDataCache.dataFlow,
        vehicleDataCache.dataFlow,
        vehicleStateDataCache.dataFlow,
        imageState,
        widgetErrorMessageCache.dataFlow,
        toggled,
    ) { values: Array<Any?> ->
        // Values arrive in the order of the combined flows above
        try {
            // The casts follow the flow order. A null bitmap cache or a null error message fails
            // the non-null casts to VehicleBitmapCache and String, and that exception is caught
            // below like any exception thrown while building the state.
            produceUiState(
                values[0] as AppConfigDataModel?,
                values[1] as VehicleDataModel?,
                values[2] as VehicleStateDataModel?,
                values[3] as VehicleBitmapCache,
                values[4] as String,
                values[5] as Boolean,
            )
        } catch (e: Exception) {
            // Any Exception from the casts or from building the state becomes an error state with
            // ThrowableError, built from whatever app config and vehicle data arrived, so the
            // stream keeps running instead of failing.
            log("produceUiState failed in BMWVehicleStatusViewModel: cause:  ${e.cause} message: ${e.message}")
            buildErrorState(
                values[0] as AppConfigDataModel?,
                values[1] as VehicleDataModel?,
                WidgetState.WidgetStatus.NoWidgetSpecificError,
                WidgetState.WidgetError.ThrowableError,
            )
        }
    }.catch { e ->
        log("catch called on combinedScreenState in BMWVehicleStatusViewModel: cause:  ${e.cause} message: ${e.message}")
        // Reached only by Throwables that escaped the try above, including those raised by the
        // upstream flows. The combined values are out of reach here, so config and vehicle data
        // are read straight from the caches. After this single emission the upstream flow is
        // finished.
        val vehicleDataModel = vehicleDataCache.load()
        val appConfigDataModel = appConfigDataCache.load()
        emit(
            buildErrorState(
                appConfigDataModel,
                vehicleDataModel,
                WidgetState.WidgetStatus.NoWidgetSpecificError,
                WidgetState.WidgetError.ThrowableError,
            ),
        )
    }.onCompletion { cause ->
        log(
            "Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}",
        )
    }.onEach {
        // onEach sits after catch, so the widget is reloaded for every state, including the
        // fallback error state emitted by catch.
        reloadUi()
    }.stateIn(
        scope = this,
        started = SharingStarted.WhileSubscribed(),
        initialValue = logAndReturn(
            buildLoadingState().also { reloadUi() },
            "Loading state is starting with initial value for BMWVehicleStatus",
        ),
    )

    /**
     * Draws the segmented bar from the theme's accent and gradient colors and the vehicle's paint
     * color. Any of the three may be null when the models are missing; they are passed to
     * WidgetColorDataModel as they are.
     */
    private fun renderMileageImage(wallPaperColor: Long?, emotionColor: Long?, brandColor: Long?) =
        backgroundProvider.drawSegmentedBar(
            WidgetColorDataModel(wallPaperColor, emotionColor, brandColor),
            155f,
            155f,
            Brand.BmwBrand,
            20f,
        )

    /**
     * Gradient background, used as the widget background in the error and content states.
     */
    private fun renderDefaultImage() =
        backgroundProvider.widgetGradientBackground(155f, 155f, 20f)

    /**
     * Solid background, used only as the error state's header.
     */
    private fun renderHeaderImage() =
        backgroundProvider.drawSolidBackground(155f, 155f, 20f)

    /**
     * Turns the Int? from computeChargeLevel into icon bytes. Only the all-good, not-charging
     * content state uses this; the two issue states crop the climate image instead.
     */
    private fun renderChargeIcon(
        isHeating: Boolean,
        isAC: Boolean,
        isIdle: Boolean,
        isRemainingMinutes: Long,
    ) = bitmapManager.createIconBytes(
        computeChargeLevel(
            isHeating,
            isAC,
            isIdle,
            isRemainingMinutes,
        ),
    )

    /**
     * Asks the image bridge for a climate value from the three climate flags and the remaining
     * minutes. buildSuccessState treats a null result as no climate image and uses that to choose
     * the side view and the crop type.
     */
    private fun computeChargeLevel(
        isHeating: Boolean,
        isAC: Boolean,
        isIdle: Boolean,
        isRemainingMinutes: Long,
    ): Int? = vehicleStatusDataProvider.computeImageSize(
        isHeating,
        isAC,
        isIdle,
        Brand.BmwBrand,
        isRemainingMinutes,
    )

    private fun buildRouteUrl(isCharging: Boolean?) =
        if (isCharging == true) {
            "${schemeManager.label()}://route/vehicle/charging_plan?source=nativeWidget"
        } else {
            "${schemeManager.label()}://route/vehicle?source=nativeWidget"
        }

    /**
     * The charging-issues crop is used only when isCharginError is set, and either flag switches
     * to the left side view. Both callers in this class pass no arguments, so they get the default
     * crop on the angled-forty view.
     */
    private fun renderStatusImage(
        isCharginError: Boolean = false,
        isGeneralIssueError: Boolean = false,
    ) = bitmapManager.createCroppedImage(
        155,
        155,
        Brand.BmwBrand,
        if (isCharginError) CropImageType.VEHICLE_STATUE_ISSUES_CHARGING else CropImageType.VEHICLE_STATUE_DEFAULT,
        if (isCharginError || isGeneralIssueError) SideViewType.SideViewLeft else SideViewType.AngleSideViewForty,
    )

    /**
     * The gradient bar goes into vehicleImage and the cropped status image into widgetBackground.
     * deeplink and sendAnalytics are left to WidgetConfigState's defaults, so the loading state
     * has its own route and analytics only if those defaults provide them.
     */
    private fun buildLoadingState(): VehicleStatusState.LoadingState {
        val header = backgroundProvider.drawGradientBar(155f, 155f, Brand.BmwBrand, 20f)
        val background = backgroundProvider.widgetGradientBackground(155f, 155f, 20f)
        val bitMap = renderStatusImage()
        return VehicleStatusState.LoadingState(
            screenConfig = WidgetConfigState(
                vehicleImage = header,
                widgetBackground = bitMap,
                widgetGradientBackground = background,
            ),
        )
    }

    /**
     * Builds the error state shown for general errors, widget-specific errors and thrown
     * exceptions. Only the message text depends on the error; the images, route and analytics are
     * the same in every case.
     */
    private fun buildErrorState(
        appConfigDataModel: AppConfigDataModel?,
        vehicleDataModel: VehicleDataModel?,
        widgetStatus: WidgetState.WidgetStatus,
        generalError: WidgetState.WidgetError?,
    ): VehicleStatusState.ErrorState {
        // NoGeneralWidgetError counts as no general error, so the text falls back to widgetStatus.
        // For example, produceUiState's widget-specific branch passes NoGeneralWidgetError and the
        // widget status decides the message. The exception paths pass ThrowableError, which takes
        // precedence over their NoWidgetSpecificError status.
        val error = if (generalError == WidgetState.WidgetError.NoGeneralWidgetError) {
            null
        } else {
            generalError
        }
        val errorState = stringManager.getWidgetErrorText(
            error ?: widgetStatus,
            Brand.BmwBrand,
        )
        val header = renderHeaderImage()
        val colors: VehicleThemeType? = appConfigDataModel?.vehicleThemeType
        val vehicleBitMap = renderMileageImage(
            colors?.persistentAccent,
            colors?.gradientColor,
            vehicleDataModel?.attributes?.color,
        )
        val vehicleBackground = renderDefaultImage()
        val vehicleStatusBitMap = renderStatusImage()
        // The error route is fixed to the vehicle tab, and the analytics callback matches it by
        // also passing false.
        val route = buildRouteUrl(false)
        val widgetConfigState = WidgetConfigState(
            vehicleImage = vehicleBitMap,
            widgetBackground = vehicleStatusBitMap,
            deeplink = route,
            widgetGradientBackground = vehicleBackground,
            sendAnalytics = { trackNavigation(false) },
        )
        return VehicleStatusState.ErrorState(
            message = errorState,
            getErrorWidgetGradientBackground = header,
            screenConfig = widgetConfigState,
        )
    }

    /**
     * Derives issue counts, open-part flags, the charging state and the climate flags from the
     * vehicle state. It then builds the shared icon list and widget config and picks one of three
     * content states. A null vehicle state makes every count 0 and every flag false.
     */
    private fun buildSuccessState(
        vehicleStateDataModel: VehicleStateDataModel?,
        vehicleDataModel: VehicleDataModel?,
        appConfigDataModel: AppConfigDataModel?,
        vehicleBitmapCache: VehicleBitmapCache,
    ): VehicleStatusState.ContentState {
        val isLockedState =
            vehicleStateDataModel?.doorsState?.combinedSecurityState
        val isDoorLocked = isLockedState == SecurityState.Locked
        // Secured also counts when the combined state is Locked. Any other value, or a missing
        // doors state, leaves the door unsecured.
        val isDoorSecured = isDoorLocked || isLockedState == SecurityState.Secured
        // Missing counts default to 0 and a missing RSU flag to false, so a null state model adds
        // no issues.
        val wCheck = vehicleStateDataModel?.numberOfCheckControlMessages ?: 0L
        val wService = vehicleStateDataModel?.numberOfRequiredServices ?: 0L
        val rMessage = vehicleStateDataModel?.numberOfRecallMessages ?: 0L
        val rSuAvailable = vehicleStateDataModel?.isRsuAvailable ?: false
        // invalIssue comes from sumValues over the check-control, service and recall counts and
        // the RSU flag. It is one of the two numbers that decide which content state is built.
        val invalIssue = vehicleStatusIssueProvider.sumValues(wCheck, wService, rMessage, rSuAvailable)
        val isDoorOpen =
            vehicleStatusIssueProvider.getFlagsFromBits(vehicleStateDataModel?.doorsState)
        val isWindowOpen =
            vehicleStatusIssueProvider.getFlagsFromStatus(vehicleStateDataModel?.windowsState)
        val region = vehicleStatusIssueProvider.getStatusCode(vehicleStateDataModel?.roofState)
        val isHoodOpen =
            vehicleStateDataModel?.doorsState?.hood == DoorState.Open
        val isTrunkOpen =
            vehicleStateDataModel?.doorsState?.trunk == DoorState.Open
        // region2 is the second deciding number, built by countFlagBits from the door, window,
        // roof, hood and trunk results. hasIssue below is true when invalIssue plus region2 is
        // non-zero.
        val region2 = vehicleStatusIssueProvider.countFlagBits(
            isDoorOpen,
            isWindowOpen,
            region,
            isHoodOpen,
            isTrunkOpen,
        )
        val expectedBitmap =
            vehicleStateDataModel?.electricChargingState?.chargingStatus
        // canRender checks the whole charging state, while render also receives the charging
        // status. The result is passed to the icon encoder.
        val hasValue = iconManager.canRender(vehicleStateDataModel?.electricChargingState)
        val color = iconManager.render(
            expectedBitmap,
            hasValue,
            Brand.BmwBrand,
        )
        // The three climate flags group the activity type: Cooling sets isHeating, Heating or
        // Defrost sets isAC, and Ventilation or Undefined sets isIdle. Any other type, or a
        // missing climate state, leaves all three false.
        val isHeating =
            vehicleStateDataModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Cooling
        val isAC =
            vehicleStateDataModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Heating || vehicleStateDataModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Defrost
        val isIdle =
            vehicleStateDataModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Ventilation || vehicleStateDataModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Undefined
        val isRemainingMinutes =
            vehicleStateDataModel?.climateControlState?.remainingMinutes
        val isCharging =
            vehicleStateDataModel?.electricChargingState?.isChargerConnected
        val isDemoUser = vehicleDataModel?.vehicleType == ConnectionState.Demo
        val isPredelivery =
            vehicleDataModel?.vehicleType == ConnectionState.Predelivery
        val getImageVehicleSecurity = vehicleStatusDataProvider.getImageUri(
            vehicleStateDataModel?.securityOverviewMode,
        )
        val hasIssue = invalIssue + region2 != 0L
        val colors: VehicleThemeType? = appConfigDataModel?.vehicleThemeType
        val wallPaperColor = renderMileageImage(
            colors?.persistentAccent,
            colors?.gradientColor,
            vehicleDataModel?.attributes?.color,
        )
        val default = renderDefaultImage()
        val urls = buildRouteUrl(isCharging)
        // Both background slots get the same gradient image. The analytics callback reads the
        // charger flag again, so it matches the route chosen by buildRouteUrl(isCharging).
        val widgetConfigState = WidgetConfigState(
            widgetBackground = default,
            vehicleImage = wallPaperColor,
            deeplink = urls,
            widgetGradientBackground = default,
            sendAnalytics = { trackNavigation(vehicleStateDataModel?.electricChargingState?.isChargerConnected ?: false) },
        )
        // helper is true when computeChargeLevel returns null. A missing remaining-minutes value
        // is passed as 0 here and in every later call, so all of them see the same input.
        val helper = computeChargeLevel(
            isHeating,
            isAC,
            isIdle,
            isRemainingMinutes ?: 0L,
        ) == null
        // The icon list is encoded once and shared by all three content states. The status text is
        // built from the same five open-part results that produced region2.
        val loadedImages = vehicleStatusDataProvider.encodeImagesCompressed(
            20,
            18,
            Brand.BmwBrand,
            isDoorSecured,
            getImageVehicleSecurity,
            invalIssue,
            color,
            region2,
            vehicleStatusIssueProvider.buildStatusText(isDoorOpen, isWindowOpen, region, isHoodOpen, isTrunkOpen),
            isCharging == true,
            helper,
        )
        // The left side view is used when charging or when a climate image exists. Otherwise the
        // angled view is used.
        val imageLoadKey = if (isCharging == true || !helper) {
            // A null bitmap here makes requireNotNull in every content branch throw
            // IllegalArgumentException, which the try in combinedScreenState turns into an error
            // state.
            vehicleBitmapCache.getOrLoadBitmap(SideViewType.SideViewLeft)
        } else {
            vehicleBitmapCache.getOrLoadBitmap(SideViewType.AngleSideViewForty)
        }
        // Both the date and the time text come from the same lastUpdatedAt value; a missing state
        // passes null to both formatters.
        val formatSafe = dateManager.formatDate(vehicleStateDataModel?.lastUpdatedAt)
        val formatDate = dateManager.formatRelativeDate(vehicleStateDataModel?.lastUpdatedAt)
        // All good means both issue numbers are exactly 0 and the charger is not known to be
        // connected. For example, invalIssue 0, region2 0 and isCharging null lead here.
        val logger = if (invalIssue == 0L && region2 == 0L && isCharging != true) {
            logAndReturn(
                VehicleStatusState.ContentState.AllGoodNotChargingState(
                    date = formatSafe,
                    time = formatDate,
                    vehicleImage = bitmapManager.cropBitmap(
                        155,
                        155,
                        requireNotNull(imageLoadKey),
                        CropImageType.VEHICLE_STATUE_DEFAULT,
                    ),
                    isCharging = isCharging,
                    allGoodText = vehicleStatusDataProvider.getCropSettingKey(isDemoUser, isPredelivery),
                    climateImage = renderChargeIcon(
                        isHeating,
                        isAC,
                        isIdle,
                        isRemainingMinutes ?: 0L,
                    ),
                    iconList = loadedImages,
                    screenConfig = widgetConfigState,
                ),
                "AllGoodNotChargingState is called for BMWVehicleStatus",
            )
        } else if (invalIssue <= 0L && region2 <= 0L || isCharging == true) {
            // Kotlin binds && before ||, so this reads as (both numbers <= 0) or charging. Since
            // the branch above already took the all-zero, not-charging case, this one is taken
            // whenever isCharging is true, whatever the counts. For example, invalIssue 3 while
            // charging gives issueExists true.
            logAndReturn(
                VehicleStatusState.ContentState.IssuesChargingState(
                    date = formatSafe,
                    time = formatDate,
                    allGoodText = vehicleStatusDataProvider.getCropSettingKey(isDemoUser, isPredelivery),
                    issueText = vehicleStatusIssueProvider.formatCountText(invalIssue, region2),
                    chargingCable = bitmapManager.createBrandImage(
                        Brand.BmwBrand,
                        155,
                        155,
                        CropImageType.VEHICLE_STATE_CHARGING_CABLE,
                    ),
                    isCharging = isCharging,
                    vehicleImage = bitmapManager.cropBitmap(
                        155,
                        155,
                        requireNotNull(imageLoadKey),
                        CropImageType.VEHICLE_STATUE_ISSUES_CHARGING,
                    ),
                    climateImage = vehicleStatusDataProvider.cropImage(
                        computeChargeLevel(
                            isHeating,
                            isAC,
                            isIdle,
                            isRemainingMinutes ?: 0L,
                        ),
                        CropImageType.WAVE_ISSUES_CHARGING,
                        155,
                    ),
                    iconList = loadedImages,
                    issueExists = hasIssue,
                    screenConfig = widgetConfigState,
                ),
                "IssuesChargingState is called for BMWVehicleStatus",
            )
        } else {
            // Reached when the charger is not known to be connected and at least one issue number
            // is positive. For example, invalIssue 2, region2 0 and isCharging false lead here.
            // helper picks the crop without the wave image when there is no climate image.
            logAndReturn(
                VehicleStatusState.ContentState.IssuesNotChargingState(
                    date = formatSafe,
                    time = formatDate,
                    climateImage = vehicleStatusDataProvider.cropImage(
                        computeChargeLevel(
                            isHeating,
                            isAC,
                            isIdle,
                            isRemainingMinutes ?: 0L,
                        ),
                        CropImageType.WAVE_ISSUES_NOT_CHARGING,
                        155,
                    ),
                    issueText = vehicleStatusIssueProvider.formatCountText(invalIssue, region2),
                    iconList = loadedImages,
                    issueExists = hasIssue,
                    isCharging = isCharging,
                    vehicleImage = bitmapManager.cropBitmap(
                        155,
                        155,
                        requireNotNull(imageLoadKey),
                        if (helper) CropImageType.VEHICLE_STATUE_ISSUES_NOT_CHARGING else CropImageType.VEHICLE_STATUE_ISSUES_NOT_CHARGING_WAVE_IMAGE,
                    ),
                    screenConfig = widgetConfigState,
                ),
                "IssuesNotChargingState is called for BMWVehicleStatus",
            )
        }
        return logger
    }

    /**
     * The general error is checked first, then the widget-specific status. The success state is
     * built only when both report no error, so an error never reaches buildSuccessState.
     */
    private fun produceUiState(
        appConfigDataModel: AppConfigDataModel?,
        vehicleDataModel: VehicleDataModel?,
        vehicleStateDataModel: VehicleStateDataModel?,
        vehicleBitmapCache: VehicleBitmapCache,
        cacheData: String,
        toggled: Boolean,
    ): VehicleStatusState {
        log("produceUiState for BMWVehicleStatusViewModel started")
        val widgetSpecificError =
            widgetAppErrorProvider.getLscStatus(vehicleDataModel, vehicleStateDataModel)
        log("WidgetSpecificError in BMWVehicleStatusViewModel: $widgetSpecificError")
        val generalError = widgetAppErrorProvider.getWidgetError(
            vehicleDataModel,
            cacheData,
        )
        log("GeneralError in BMWVehicleStatusViewModel: $generalError")
        // A general error wins even when a widget-specific status is also set; both are passed on,
        // and buildErrorState prefers the general one for the text.
        if (generalError != WidgetState.WidgetError.NoGeneralWidgetError) {
            return logAndReturn(
                buildErrorState(
                    appConfigDataModel,
                    vehicleDataModel,
                    widgetSpecificError,
                    generalError,
                ),
                "Error state is called for BMWVehicleStatusViewModel",
            )
        } else {
            // Here generalError is NoGeneralWidgetError, which buildErrorState turns into null, so
            // the widget-specific status decides the message.
            return if (widgetSpecificError != WidgetState.WidgetStatus.NoWidgetSpecificError) {
                logAndReturn(
                    buildErrorState(
                        appConfigDataModel,
                        vehicleDataModel,
                        widgetSpecificError,
                        generalError,
                    ),
                    "Widget specific error for BMWVehicleStatusViewModel",
                )
            } else {
                logAndReturn(
                    buildSuccessState(
                        vehicleStateDataModel,
                        vehicleDataModel,
                        appConfigDataModel,
                        vehicleBitmapCache,
                    ),
                    "produceSuccessState called vehicleStateDataModel: $vehicleStateDataModel vehicleDataModel: $vehicleDataModel appConfigDataModel: $appConfigDataModel",
                )
            }
        }
    }

    /**
     * Launches on this view model's own scope, so the update handler runs asynchronously and
     * reloadUi returns at once. combinedScreenState and the periodic fetch both call this.
     */
    override fun reloadUi() {
        widgetLogger.log("ReloadBMWVehicleStatusWidgetUi called")
        launch {
            widgetRefreshManager.handleVehicleUpdate(this@BMWVehicleStatusViewModel)
        }
    }

    /**
     * Only enqueues the background task; any new data reaches the widget through the caches
     * feeding combinedScreenState.
     */
    fun onUpdate() {
        log("onUpdate called in BMWVehicleStatusViewModel")
        updateBMWVehicleStatus.enqueueWork()
        logAndReturn(Unit, "Work manager is called for BMWVehicleStatus")
    }

    /**
     * Each emission of the use case flow calls toggle and then reloadUi on this view model. The
     * inner logAndReturn wraps the flow before launchWith starts collecting it in this scope, and
     * launchWith's error handler only logs.
     */
    fun startPeriodicalDataFetchForBMWVehicleStatus() {
        logAndReturn(
            logAndReturn(
                vehicleStatusUseCase.execute(Unit).onEach {
                    toggle()
                    reloadUi()
                    // Widget types are read again on every emission, so the other widgets are
                    // reloaded only while their types are present in that list.
                    val widgetTypes = generalWidgetManager.getWidgetTypes()
                    if (widgetTypes.contains(
                            WidgetType.TaldeRix,
                        )
                    ) {
                        ServiceContainer.manager.taldeRixViewModel.toggle()
                        ServiceContainer.manager.taldeRixViewModel.reloadUi()
                    }
                    if (widgetTypes.contains(
                            WidgetType.VehicleOverview,
                        )
                    ) {
                        ServiceContainer.manager.vehicleOverviewViewModel.toggle()
                        ServiceContainer.manager.vehicleOverviewViewModel.reloadUi()
                    }
                },
                "onEach called for startPeriodicalDataFetchForBMWVehicleStatus",
            ).launchWith(this) { e ->
                log(
                    "startPeriodicalDataFetchForBMWVehicleStatus error message: ${e.message} cause: ${e.cause}",
                )
            },
            "startPeriodicalDataFetchForBMWVehicleStatus is called",
        )
    }

    /**
     * The event name mirrors the route from buildRouteUrl: true goes with the charging plan, and
     * null or false go with the vehicle tab.
     */
    private fun trackNavigation(isCharging: Boolean?) {
        if (isCharging == true) {
            countlyAnalytics.trackEvent("customer navigates to charging plan", "native widget:inbound link")
        } else {
            countlyAnalytics.trackEvent("customer navigates to vehicle tab", "native widget:inbound link")
        }
    }
}

/*
 * Builds the display state of the vehicle overview widget as one StateFlow of
 * VehicleOverviewState. The state starts as a loading placeholder and becomes a success or error
 * state whenever any of six sources emits: app config, vehicle data, vehicle state, rendered car
 * views, the failed-endpoints text and the toggled flag. createState chooses the branch from three
 * WidgetDataSource checks. createLoadedState turns the raw models into pre-rendered byte arrays,
 * texts and route URLs, grouped as vehicle, mileage and control states, while the error and
 * placeholder builders reuse the same background and crop helpers. Every emitted state calls
 * reloadUi, and startPeriodicalDataFetchForBMWVehicleOverview drives refreshes of this and sibling
 * widget view models.
 */
package app.vehicle.overview

import android.graphics.Bitmap
import app.di.ServiceContainer
import app.logging2.WidgetLogger
import app.network.error.WidgetDataSource
import app.network.error.WidgetState
import app.network.error.WidgetStringProvider
import app.resources.WidgetStrings
import app.vehicle.AppConfigDataModel
import app.vehicle.Brand
import app.vehicle.ConnectionState
import app.vehicle.ModuleType
import app.vehicle.PowertrainType
import app.vehicle.SideViewType
import app.vehicle.VehicleDataModel
import app.vehicle.VehicleStateDataModel
import app.vehicle.WidgetColorDataModel
import app.vehicle.isElectrified
import app.vehicle.overview2.VehicleOverviewMileageData
import app.vehicle.overview2.VehicleOverviewMileageIconAndText
import app.climate.ChargingState
import app.climate.ClimateActivityType
import app.climate.DoorState
import app.climate.ElectricChargingState
import app.climate.SecurityState
import app.image.BaseUseCase
import app.image.WidgetScope
import app.image.launchWith
import app.widget10.AnalyticsMapper
import app.widget10.BitmapManager
import app.widget10.DateFormatter
import app.widget10.WidgetTypeProvider
import app.widget10.WidgetImageRenderer
import app.widget10.ImageBridge
import app.widget10.LabelProvider
import app.widget10.RemoteCapabilities
import app.widget10.WidgetBitmapSource
import app.widget10.WidgetGradientRenderer
import app.widget10.WidgetTextFormatter
import app.widget10.WidgetUpdateHandler
import com.torvatec.native_extension_flutter_plugin.src.model.BMWVehicleOverviewVehicleImage
import com.torvatec.native_extension_flutter_plugin.src.model.CropImageType
import com.torvatec.native_extension_flutter_plugin.src.model.GradientType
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
import vehicle.mapping.DistanceUnit2
import vehicle.mapping.VolumeUnit
import widget.image.VehicleBitmapCache
import workscheduler.VehicleOverviewTask

/**
 * Only the private vals are used after construction. imageService, the four caches and
 * widgetLogger are plain parameters, read while the properties below are initialised; the two
 * caches are also captured by the catch lambda. Because stateIn and launch receive this as their
 * scope, WidgetScope is a CoroutineScope, and every flow and coroutine here lives in it.
 */
class BMWVehicleOverviewViewModel(
    private val bitmapManager: BitmapManager,
    private val backgroundProvider: WidgetGradientRenderer,
    private val widgetAppErrorProvider: WidgetDataSource,
    private val stringManager: WidgetStringProvider,
    private val vehicleStatusIssueProvider: WidgetTextFormatter,
    private val vehicleStatusDataProvider: ImageBridge,
    private val iconManager: WidgetImageRenderer,
    private val schemeManager: LabelProvider,
    private val dateManager: DateFormatter,
    private val remoteControlManager: RemoteCapabilities,
    private val taldeRixDataProvider: AnalyticsMapper,
    private val mileageProgressBarManager: WidgetBitmapSource,
    private var widgetRefreshManager: WidgetUpdateHandler,
    private val vehicleStatusUseCase: BaseUseCase<Unit, Unit>,
    private val generalWidgetManager: WidgetTypeProvider,
    private val updateBMWVehicleOverview: VehicleOverviewTask,
    imageService: ImageService,
    widgetLogger: WidgetLogger,
    vehicleDataCache: VehicleDataCache,
    appConfigDataCache: AppConfigCache,
    vehicleStateDataCache: VehicleStateCache,
    widgetErrorMessageCache: WidgetErrorCache
) : WidgetScope(widgetLogger = widgetLogger) {

    /**
     * Drawing width and height handed to every renderer and crop call. Callees take them in
     * different orders: most take height then width, while tintBitmap takes width then height.
     * Both must be declared above combinedScreenState, because Kotlin initialises properties top
     * to bottom and the placeholder built there already reads them.
     */
    private val viewWidth = 690f
    private val viewHeight = 658f

    /**
     * Subscribes to exactly the two side views that createLoadedState later fetches with
     * getOrLoadBitmap. A view requested there but missing from this set is not covered by this
     * subscription. It is declared before combinedScreenState so the combine below sees an
     * initialised flow.
     */
    private val vehicleViewsFlow: StateFlow<VehicleBitmapCache> = imageService.subscribeToCarViews(
        setOf(SideViewType.SideViewLeft, SideViewType.AngleSideViewForty),
        Brand.BmwBrand,
        this
    )

    /**
     * The array form of combine hands the latest value of each source as values, indexed in the
     * order listed. The casts at indices 0 to 5 must be kept in step if a source is added, removed
     * or reordered. Each new value from any source re-runs the lambda and rebuilds the whole
     * state.
     */
    val combinedScreenState: StateFlow<VehicleOverviewState> = combine(
        appConfigDataCache.dataFlow,
        vehicleDataCache.dataFlow,
        vehicleStateDataCache.dataFlow,
        vehicleViewsFlow,
        widgetErrorMessageCache.dataFlow,
        toggled
    ) { values ->
        try {
            // Any exception thrown while building a state, including the requireNotNull on the
            // vehicle bitmap, is caught just below and turned into an ErrorState. The flow itself
            // keeps running.
            createState(
                appConfigDataModel = values[0] as AppConfigDataModel?,
                vehicleDataModel = values[1] as VehicleDataModel?,
                vehicleStateDataModel = values[2] as VehicleStateDataModel?,
                vehicleBitmapCache = values[3] as VehicleBitmapCache,
                failedEndpoints = values[4] as String,
                isToggled = values[5] as Boolean
            )
        } catch (e: Exception) {
            // Logs only the cause and message of the exception; the stack trace is not recorded.
            logFunction("BMWVehicleOverviewViewModel createState failed cause: ${e.cause} message: ${e.message}")
            // Builds the fallback from the same combined values, so the error card still uses the
            // vehicle colour and theme colours when they are available.
            createErrorState(
                vehicleDataModel = values[1] as VehicleDataModel?,
                appConfigDataModel = values[0] as AppConfigDataModel?,
                widgetStatus = WidgetState.WidgetStatus.NoWidgetSpecificError,
                error = WidgetState.WidgetError.ThrowableError
            )
        }
    }
        .catch {
            // Reached only when the flow upstream throws, for example when createErrorState inside
            // the lambda fails. Since the combined values are not available here, config and
            // vehicle are read straight from the caches. Per Flow semantics, the upstream is
            // finished after catch emits, so later cache changes no longer produce new states.
            val appConfig = appConfigDataCache.load()
            val vehicle = vehicleDataCache.load()
            emit(
                createErrorState(
                    vehicleDataModel = vehicle,
                    appConfigDataModel = appConfig,
                    widgetStatus = WidgetState.WidgetStatus.NoWidgetSpecificError,
                    error = WidgetState.WidgetError.ThrowableError
                )
            )
        }
        .onCompletion { cause ->
            logFunction("BMWVehicleOverviewViewModel Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
        }
        .onEach { reloadUi() }
        .stateIn(this, SharingStarted.Eagerly, createPlaceholderState().also { reloadUi() })

    /**
     * Shared by the loaded and error states; the placeholder repeats the same call inline. It uses
     * the same height, width, 20f and radial gradient as everywhere else.
     */
    private fun createGradientBackground(): ByteArray {
        return backgroundProvider.widgetGradientBackground(
            viewHeight,
            viewWidth,
            20f,
            GradientType.RADIAL
        )
    }

    /**
     * Selects which state to build. A loaded state results only when getWidgetError returns
     * NoGeneralWidgetError and getCombinedState returns NoWidgetSpecificError; every other
     * combination yields an ErrorState.
     */
    private fun createState(
        appConfigDataModel: AppConfigDataModel?,
        vehicleDataModel: VehicleDataModel?,
        vehicleStateDataModel: VehicleStateDataModel?,
        vehicleBitmapCache: VehicleBitmapCache,
        failedEndpoints: String,
        isToggled: Boolean
    ): VehicleOverviewState {
        // The status from getLscStatus is the one handed to createLoadedState. Inside that method
        // it alone decides isWidgetOk, separately from the combined status used for branching
        // below.
        val widgetState = widgetAppErrorProvider.getLscStatus(vehicleDataModel, vehicleStateDataModel)

        val widgetStatus = widgetAppErrorProvider.getCombinedState(vehicleDataModel, vehicleStateDataModel)

        // failedEndpoints is the cached error text and is considered only here, together with the
        // vehicle data.
        val errorType = widgetAppErrorProvider.getWidgetError(vehicleDataModel, failedEndpoints)

        // Example: errorType is NoGeneralWidgetError but widgetStatus is anything else. The inner
        // else builds an ErrorState, and createErrorState then takes its message from
        // widgetStatus, because error is the no-error value.
        return when (errorType) {
            WidgetState.WidgetError.NoGeneralWidgetError -> when (widgetStatus) {
                WidgetState.WidgetStatus.NoWidgetSpecificError -> createLoadedState(
                    vehicleModel = vehicleDataModel,
                    vehicleStateModel = vehicleStateDataModel,
                    appConfig = appConfigDataModel,
                    widgetStatus = widgetState,
                    vehicleViewBitmapCache = vehicleBitmapCache
                )

                else -> createErrorState(
                    vehicleDataModel = vehicleDataModel,
                    appConfigDataModel = appConfigDataModel,
                    widgetStatus = widgetStatus,
                    error = errorType
                )
            }

            else -> createErrorState(
                vehicleDataModel,
                appConfigDataModel,
                widgetStatus,
                errorType
            )
        }
    }

    /**
     * Collects derived flags and counts from the models; every null model or field falls back to
     * false, 0 or null. It then renders each part to bytes or text and assembles four sub-states
     * into SuccessState.
     */
    private fun createLoadedState(
        vehicleStateModel: VehicleStateDataModel?,
        vehicleModel: VehicleDataModel?,
        appConfig: AppConfigDataModel?,
        vehicleViewBitmapCache: VehicleBitmapCache,
        widgetStatus: WidgetState.WidgetStatus
    ): VehicleOverviewState.SuccessState {
        // True for either Secured or Locked; a null vehicle state or doors state gives false.
        val isSecured = vehicleStateModel?.doorsState?.combinedSecurityState == SecurityState.Secured ||
            vehicleStateModel?.doorsState?.combinedSecurityState == SecurityState.Locked

        // Missing counters are passed as 0 and a missing RSU flag as false, so an empty vehicle
        // state still produces a number.
        val serviceIssueCount = vehicleStatusIssueProvider.sumValues(
            vehicleStateModel?.numberOfCheckControlMessages ?: 0L,
            vehicleStateModel?.numberOfRequiredServices ?: 0L,
            vehicleStateModel?.numberOfRecallMessages ?: 0L,
            vehicleStateModel?.isRsuAvailable ?: false
        )
        // The door, window and roof results, together with the hood and trunk flags, feed both
        // countFlagBits here and buildStatusText further down, so both describe the same openings.
        val openDoors = vehicleStatusIssueProvider.getFlagsFromBits(vehicleStateModel?.doorsState)
        val openWindows = vehicleStatusIssueProvider.getFlagsFromStatus(vehicleStateModel?.windowsState)
        val openRoof = vehicleStatusIssueProvider.getStatusCode(vehicleStateModel?.roofState)
        val isHoodOpen = vehicleStateModel?.doorsState?.hood == DoorState.Open
        val isTrunkOpen = vehicleStateModel?.doorsState?.trunk == DoorState.Open
        val openingsCount = vehicleStatusIssueProvider.countFlagBits(
            openDoors,
            openWindows,
            openRoof,
            isHoodOpen,
            isTrunkOpen
        )

        // The result of canRender is passed on as the second argument of render, so a null
        // charging state still yields a resource value.
        val chargingIconRes = iconManager.render(
            vehicleStateModel?.electricChargingState?.chargingStatus,
            iconManager.canRender(vehicleStateModel?.electricChargingState),
            Brand.BmwBrand
        )

        val isCooling = vehicleStateModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Cooling
        // Heating and Defrost both count as heating. Below, Ventilation and Undefined both count
        // as ventilating.
        val isHeating = vehicleStateModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Heating ||
            vehicleStateModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Defrost
        val isVentilating = vehicleStateModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Ventilation ||
            vehicleStateModel?.climateControlState?.climateControlActivityType == ClimateActivityType.Undefined
        val climateRemainingTime = vehicleStateModel?.climateControlState?.remainingMinutes

        // Set by whether the charger is connected, not by chargingStatus; null gives false.
        // Everything named charging below follows this flag.
        val isCharging = vehicleStateModel?.electricChargingState?.isChargerConnected ?: false
        // True only for ConnectionState.Demo; isUnsupported just below is true only for
        // Predelivery. Both matter only as inputs to the no-issues status text.
        val isDisconnected = vehicleModel?.vehicleType == ConnectionState.Demo
        val isUnsupported = vehicleModel?.vehicleType == ConnectionState.Predelivery
        val serviceStatusText = vehicleStatusDataProvider.getImageUri(vehicleStateModel?.securityOverviewMode)

        // Colours come from the theme's persistent accent and gradient colour plus the vehicle
        // colour, and any of them may be null.
        val widgetBackground = backgroundProvider.drawSegmentedBar(
            WidgetColorDataModel(
                appConfig?.vehicleThemeType?.persistentAccent,
                appConfig?.vehicleThemeType?.gradientColor,
                vehicleModel?.attributes?.color
            ),
            viewHeight,
            viewWidth,
            Brand.BmwBrand,
            20f
        )
        val widgetConfig = VehicleOverviewWidgetConfigState(
            widgetBackground = widgetBackground,
            widgetGradientBackground = createGradientBackground(),
            deepLink = buildRouteUrl()
        )

        // Set from the getLscStatus result, so it can be false even though createState took the
        // loaded branch.
        val isWidgetOk = widgetStatus == WidgetState.WidgetStatus.NoWidgetSpecificError
        val vehicleName = vehicleModel?.modelName ?: ""
        // Example: serviceIssueCount 0 and openingsCount 2 give true when isWidgetOk holds. When
        // the widget is not OK it is always false, whatever the counts.
        val hasIssues = isWidgetOk && serviceIssueCount + openingsCount != 0L
        // No wave overlay is drawn when no climate activity colour applies
        val hasNoClimateWave = computeColorLevel(
            isCooling,
            isHeating,
            isVentilating,
            climateRemainingTime ?: 0L
        ) == null

        // When the widget is not OK the status row is an empty list, and no status images are
        // encoded.
        val statusItems = if (!isWidgetOk) {
            ArrayList()
        } else {
            vehicleStatusDataProvider.encodeImagesCompressed(
                20,
                18,
                Brand.BmwBrand,
                isSecured,
                serviceStatusText,
                serviceIssueCount,
                chargingIconRes,
                openingsCount,
                vehicleStatusIssueProvider.buildStatusText(openDoors, openWindows, openRoof, isHoodOpen, isTrunkOpen),
                false,
                hasNoClimateWave
            )
        }

        // The angled view is used only when the charger is disconnected and no climate colour
        // level applies. Example: a connected charger, or cooling with a level, selects
        // SideViewLeft, which composeVehicleImage crops with the left-vehicle crop type.
        val vehicleBitmap = if (!isCharging && hasNoClimateWave) {
            vehicleViewBitmapCache.getOrLoadBitmap(SideViewType.AngleSideViewForty)
        } else {
            vehicleViewBitmapCache.getOrLoadBitmap(SideViewType.SideViewLeft)
        }

        // LinkedHashMap keeps the order returned by filterPrimary. The keys are ByteArrays, which
        // compare by identity, so two controls rendering identical icon bytes still get separate
        // entries.
        val remoteControls = remoteControlManager.filterPrimary(vehicleModel?.remoteServiceCapability)
        val controlDeepLinks = LinkedHashMap<ByteArray, String>()
        for (control in remoteControls) {
            controlDeepLinks[
                bitmapManager.getFontIcon(24, 24, Brand.BmwBrand, remoteControlManager.iconCodeFor(control))
            ] = remoteControlManager.buildRouteUrl(schemeManager.label(), control)
        }

        val controlsTitle = stringManager.getString(WidgetStrings.remoteControlsTitle)
        // Priority: unavailable text first, then the issue count text, then the text chosen from
        // the Demo and Predelivery flags.
        val statusText = when {
            !isWidgetOk -> stringManager.getString(WidgetStrings.vehicleStatusUnavailable)
            hasIssues -> vehicleStatusIssueProvider.formatCountText(serviceIssueCount, openingsCount)
            else -> vehicleStatusDataProvider.getCropSettingKey(isDisconnected, isUnsupported)
        }

        // The result reaches only the progress bar, as its isUpToDate argument, in the highlighted
        // and three-segment branches.
        val isUpToDate = taldeRixDataProvider.shouldTrackEvent(
            vehicleStateModel?.electricChargingState,
            isCharging
        )
        val mileageIconAndText = createMileageIconAndText(
            isCharging,
            vehicleModel?.driveTrainType,
            vehicleStateModel?.electricChargingState
        )
        // currentProgress and targetProgress from this data pick the progress bar variant; the
        // remaining fields go into the mileage state unchanged.
        val mileageData = createTaldeRixData(isCharging, vehicleModel, appConfig, vehicleStateModel)
        val progressBar = createProgressBarImage(
            mileageData.currentProgress,
            mileageData.targetProgress,
            isUpToDate
        )
        // Throws IllegalArgumentException when the bitmap cache has no image for the chosen view;
        // the try in the combine lambda turns that into an ErrorState. The positional arguments
        // land in composeVehicleImage's parameters in order: charging, cooling, heating,
        // ventilating, minutes.
        val vehicleImage = composeVehicleImage(
            requireNotNull(vehicleBitmap),
            isCharging,
            isCooling,
            isHeating,
            isVentilating,
            climateRemainingTime ?: 0L
        )
        // Order matters. A widget that is not OK always shows the all-good image, and charging
        // outranks issues. With no issues and no charging, the issues image is chosen only when a
        // climate colour level applies.
        val image = when {
            !isWidgetOk -> BMWVehicleOverviewVehicleImage.ALL_GOOD_NOT_CHARGING
            isCharging -> BMWVehicleOverviewVehicleImage.CHARGING
            hasIssues -> BMWVehicleOverviewVehicleImage.ISSUES_NOT_CHARGING
            hasNoClimateWave -> BMWVehicleOverviewVehicleImage.ALL_GOOD_NOT_CHARGING
            else -> BMWVehicleOverviewVehicleImage.ISSUES_NOT_CHARGING
        }
        // Formatted date and relative date joined by one space; both formatters receive the same
        // possibly null timestamp.
        val lastUpdated = dateManager.formatDate(vehicleStateModel?.lastUpdatedAt) + " " +
            dateManager.formatRelativeDate(vehicleStateModel?.lastUpdatedAt)

        // The deep link leads to the status page when hasIssues holds, to the charging plan when
        // the charger is connected, and otherwise to the vehicle page.
        val vehicleState = VehicleOverviewVehicleState(
            isWidgetOk,
            vehicleName,
            lastUpdated,
            statusItems,
            statusText,
            hasIssues,
            !isWidgetOk,
            isCharging,
            vehicleImage,
            image,
            buildRouteUrl(hasIssues = hasIssues, isVehicleCharging = isCharging)
        )

        // The link uses isElectrified on the drive train, not the charger flag. A null drive train
        // gives null, which buildRouteUrl treats like false, so it yields the vehicle page.
        val mileageState = VehicleOverviewMileageState(
            isWidgetOk,
            isCharging,
            mileageIconAndText.icon,
            progressBar,
            mileageIconAndText.text,
            mileageData.wavyLine,
            mileageData.remainingVolume,
            mileageData.remainingVolumeUnit,
            mileageData.backslash,
            mileageData.taldeRix,
            mileageData.taldeRixUnit,
            buildRouteUrl(isCharging = vehicleModel?.driveTrainType?.isElectrified())
        )
        val controlState = VehicleOverviewControlState(controlsTitle, controlDeepLinks)
        return VehicleOverviewState.SuccessState(widgetConfig, vehicleState, mileageState, controlState)
    }

    /**
     * Used both by createState and by the two exception paths in combinedScreenState. It never
     * reads vehicle state, so it works with nothing but the vehicle data and config, either of
     * which may be null.
     */
    private fun createErrorState(
        vehicleDataModel: VehicleDataModel?,
        appConfigDataModel: AppConfigDataModel?,
        widgetStatus: WidgetState.WidgetStatus,
        error: WidgetState.WidgetError
    ): VehicleOverviewState.ErrorState {
        // The general error wins. The widget status supplies the message only when error is
        // NoGeneralWidgetError.
        val errorMessage = stringManager.getWidgetErrorText(
            error.takeIf { it != WidgetState.WidgetError.NoGeneralWidgetError } ?: widgetStatus,
            Brand.BmwBrand
        )
        val errorBackground = backgroundProvider.drawSolidBackground(viewHeight, viewWidth, 20f)
        // Called with its default crop type and the angled view, the same image the placeholder
        // uses.
        val vehicleImage = createCroppedVehicleImage()
        val widgetBackground = backgroundProvider.drawSegmentedBar(
            WidgetColorDataModel(
                appConfigDataModel?.vehicleThemeType?.persistentAccent,
                appConfigDataModel?.vehicleThemeType?.gradientColor,
                vehicleDataModel?.attributes?.color
            ),
            viewHeight,
            viewWidth,
            Brand.BmwBrand,
            20f
        )
        val widgetConfig = VehicleOverviewWidgetConfigState(
            widgetBackground = widgetBackground,
            vehicleImage = vehicleImage,
            widgetGradientBackground = createGradientBackground(),
            deepLink = buildRouteUrl()
        )
        return VehicleOverviewState.ErrorState(errorMessage, errorBackground, widgetConfig)
    }

    /**
     * The defaults give the angled crop used by the error and placeholder states; no caller here
     * overrides them.
     */
    private fun createCroppedVehicleImage(
        width: CropImageType = CropImageType.VEHICLE_OVER_VIEW_FORTY_VEHICLE_IMAGE,
        vehicleImageType: SideViewType = SideViewType.AngleSideViewForty
    ): ByteArray {
        return bitmapManager.createCroppedImage(
            viewHeight.toInt(),
            viewWidth.toInt(),
            Brand.BmwBrand,
            width,
            vehicleImageType
        )
    }

    /**
     * The four parameters are handed on positionally. From composeVehicleImage they carry cooling,
     * heating, ventilating and remaining minutes, in that order. A null level from
     * computeColorLevel is passed into cropImage as is.
     */
    private fun createWaveImage(
        isEnglishDistance: Boolean,
        isTaldeRixIcon: Boolean,
        isMileageProgressBar: Boolean,
        isMileageText: Long,
    ): ByteArray? {
        return vehicleStatusDataProvider.cropImage(
            computeColorLevel(
                isEnglishDistance,
                isTaldeRixIcon,
                isMileageProgressBar,
                isMileageText
            ),
            CropImageType.VEHICLE_OVER_VIEW_WAVE_IMAGE_BMW,
            viewWidth.toInt()
        )
    }

    /**
     * Returns the level from computeImageSize for the given flags and minutes. A null result is
     * what createLoadedState treats as having no climate wave.
     */
    private fun computeColorLevel(
        isEnglishDistance: Boolean,
        isTaldeRixIcon: Boolean,
        isMileageProgressBar: Boolean,
        isMileageText: Long,
    ): Int? {
        return vehicleStatusDataProvider.computeImageSize(
            isEnglishDistance,
            isTaldeRixIcon,
            isMileageProgressBar,
            Brand.BmwBrand,
            isMileageText
        )
    }

    /**
     * Only an explicit true counts, so null and false behave the same. hasIssues is checked first.
     * Example: hasIssues true and isVehicleCharging true give the status page; both false with
     * isCharging true give the charging plan.
     */
    private fun buildRouteUrl(
        hasIssues: Boolean? = false,
        isVehicleCharging: Boolean? = false,
        isCharging: Boolean? = false
    ): String {
        return when {
            hasIssues == true -> {
                "${schemeManager.label()}://route/vehicle/shortcut-to-vehicle-status-page"
            }

            // The vehicle page is chosen only when neither charging argument is true; otherwise
            // control falls to the charging plan route.
            isCharging != true && isVehicleCharging != true -> {
                "${schemeManager.label()}://route/vehicle?source=nativeWidget"
            }

            else -> {
                "${schemeManager.label()}://route/vehicle/charging_plan?source=nativeWidget"
            }
        }
    }

    /**
     * The parameters receive mileageData.currentProgress and targetProgress. The branches are
     * tested top to bottom, so the special targets null, 100 and 0 win before any comparison.
     */
    private fun createProgressBarImage(
        vehicleMileage: Int?,
        totalBatteryCapacity: Int?,
        isUpToDate: Boolean
    ): ByteArray {
        return when {
            // Example: target null and current null draw renderBasicBar(0).
            totalBatteryCapacity == null -> {
                mileageProgressBarManager.renderBasicBar(
                    vehicleMileage ?: 0
                )
            }

            // Example: current 100 and target 100 land here, not in the equal case at the end.
            totalBatteryCapacity == 100 -> {
                mileageProgressBarManager.renderHighlightedProgressBar(
                    vehicleMileage ?: 0,
                    isUpToDate
                )
            }

            totalBatteryCapacity == 0 -> {
                mileageProgressBarManager.renderProgressBar(
                    vehicleMileage ?: 0
                )
            }

            // Example: current null and target 50 give renderEdgeBar(50).
            vehicleMileage == null -> {
                mileageProgressBarManager.renderEdgeBar(
                    totalBatteryCapacity
                )
            }

            // Example: current 90 and target 80 give renderRangeBar(90, 80). Current 40 and target
            // 80 take the next branch.
            vehicleMileage > totalBatteryCapacity -> {
                mileageProgressBarManager.renderRangeBar(
                    vehicleMileage,
                    totalBatteryCapacity
                )
            }

            vehicleMileage < totalBatteryCapacity -> {
                mileageProgressBarManager.renderThreeSegmentBar(
                    vehicleMileage,
                    totalBatteryCapacity,
                    isUpToDate
                )
            }

            else -> {
                // Reached only when both values are non-null, the target is neither 0 nor 100, and
                // the two are equal, e.g. 80 and 80 give renderEdgeBar(80).
                mileageProgressBarManager.renderEdgeBar(
                    vehicleMileage
                )
            }
        }
    }

    /**
     * isMileageProgressBar carries the charger flag. The next three booleans carry cooling,
     * heating and ventilating, and isEnglishVolume carries the remaining minutes.
     */
    private fun composeVehicleImage(
        displayableImg: Bitmap,
        isMileageProgressBar: Boolean,
        isMileageText: Boolean,
        isTaldeRixIcon: Boolean,
        isEnglishDistance: Boolean,
        isEnglishVolume: Long
    ): ByteArray {
        // Computed before the branch, because both the charging and the wave branch blend it in.
        val waveImg = createWaveImage(
            isMileageText,
            isTaldeRixIcon,
            isEnglishDistance,
            isEnglishVolume
        )

        val finalImage: ByteArray = when {
            // The charging branch overlays the wave image, which may be null, and the brand cable
            // image on the cropped left view.
            isMileageProgressBar -> {

                val baseImg = bitmapManager.cropBitmap(
                    viewHeight.toInt(),
                    viewWidth.toInt(),
                    displayableImg,
                    CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_BMW
                )
                val cableImg = bitmapManager.createBrandImage(
                    Brand.BmwBrand,
                    viewHeight.toInt(),
                    viewWidth.toInt(),
                    CropImageType.VEHICLE_OVER_VIEW_CABLE_BMW
                )

                bitmapManager.blendThreeImages(
                    baseImg,
                    waveImg,
                    cableImg,
                    viewWidth
                )
            }

            // Without charging, a wave image is blended over the cropped left view alone.
            waveImg != null -> {
                val baseImg = bitmapManager.cropBitmap(
                    viewHeight.toInt(),
                    viewWidth.toInt(),
                    displayableImg,
                    CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_BMW
                )

                bitmapManager.blendBytes(
                    baseImg,
                    waveImg,
                    viewWidth
                )
            }

            else -> bitmapManager.tintBitmap(
                displayableImg,
                viewWidth,
                viewHeight
            )
        }
        // The last branch tints the full bitmap without cropping it.
        return finalImage
    }

    /**
     * The parameter it is the charger flag from createLoadedState. The local isCharging holds
     * chargingTarget converted to Int, or null. Each powertrain group has its own builder; an
     * unknown or null drive train gets data whose eight fields are all null, which draws a basic
     * bar at 0.
     */
    private fun createTaldeRixData(
        it: Boolean,
        vehicleModel: VehicleDataModel?,
        appConfig: AppConfigDataModel?,
        vehicleStateModel: VehicleStateDataModel?
    ): VehicleOverviewMileageData {
        val combustionFuelLevel = vehicleStateModel?.combustionFuelLevel
        val electricChargingState = vehicleStateModel?.electricChargingState

        // The first five arguments say which values are present and the last five pass the values
        // themselves, with ranges given in kilometres.
        val onChargerType = taldeRixDataProvider.buildMetrics(
            combustionFuelLevel?.remainingFuelLiters != null,
            combustionFuelLevel?.remainingFuelPercent != null,
            combustionFuelLevel?.range != null,
            electricChargingState?.chargingLevelPercent != null,
            electricChargingState?.range != null,
            combustionFuelLevel?.remainingFuelLiters,
            combustionFuelLevel?.remainingFuelPercent,
            combustionFuelLevel?.range?.kilometers,
            electricChargingState?.range?.kilometers,
            electricChargingState?.chargingLevelPercent,
        )

        val isCharging = electricChargingState?.chargingTarget?.toInt()

        // The three unit and module flags are false whenever config or vehicle data is missing.
        // Only the combustion-family builder uses the volume and module flags.
        val isVolume = appConfig?.volumeUnitType == VolumeUnit.Liters
        val isType = vehicleModel?.telematicsUnitType == ModuleType.Atm1
        val isDistance = appConfig?.distanceUnitType == DistanceUnit2.Kilometers
        val powerType = vehicleModel?.driveTrainType
        val orderCartInputs = when {
            // Hybrid, MildHybrid and Combustion share one builder. The three electrified types
            // below each get their own builder, fed with the same charger flag, distance flag and
            // target.
            powerType == PowertrainType.Hybrid || powerType == PowertrainType.MildHybrid ||
                powerType == PowertrainType.Combustion -> {
                taldeRixDataProvider.buildScreenEvent(
                    isVolume, isType, isDistance, onChargerType
                )
            }

            powerType == PowertrainType.Electric -> {
                taldeRixDataProvider.buildOrderEvent(
                    it,
                    isDistance,
                    isCharging,
                    onChargerType
                )
            }

            powerType == PowertrainType.ElectricWithRangeExtender -> {
                taldeRixDataProvider.buildPaymentEvent(
                    it,
                    isDistance,
                    isCharging,
                    onChargerType
                )
            }

            powerType == PowertrainType.PluginHybrid -> {
                taldeRixDataProvider.buildCartEvent(
                    it,
                    isDistance,
                    isCharging,
                    onChargerType
                )
            }

            else -> VehicleOverviewMileageData(null, null, null, null, null, null, null, null)
        }
        return orderCartInputs
    }

    /**
     * Builds the initial StateFlow value while the class is being constructed, before any source
     * has emitted. It needs only the renderers and the two size fields.
     */
    private fun createPlaceholderState(): VehicleOverviewState.LoadingState {
        val placeHolderImage = createCroppedVehicleImage()
        // The placeholder uses drawGradientBar, not the colour-based segmented bar, since no
        // vehicle colour is known yet.
        val widgetBackground = backgroundProvider.drawGradientBar(
            viewHeight,
            viewWidth,
            Brand.BmwBrand,
            20f
        )
        val widgetConfig = VehicleOverviewWidgetConfigState(
            widgetBackground = widgetBackground,
            vehicleImage = placeHolderImage,
            widgetGradientBackground = backgroundProvider.widgetGradientBackground(
                viewHeight,
                viewWidth,
                20f,
                GradientType.RADIAL
            ),
            deepLink = buildRouteUrl()
        )

        return VehicleOverviewState.LoadingState(widgetConfig)
    }

    /**
     * Combustion, Hybrid and MildHybrid always get the range label. Electric passes its real
     * charger flag on. Other types, such as PluginHybrid, null or unknown, show charging details
     * only while the charger is connected, and otherwise the hybrid-not-charging label.
     */
    private fun createMileageIconAndText(
        isCharging: Boolean,
        powertrain: PowertrainType?,
        electricChargingState: ElectricChargingState?
    ): VehicleOverviewMileageIconAndText {
        val mileageIconAndText = if (powertrain in listOf(
                PowertrainType.Combustion,
                PowertrainType.Hybrid,
                PowertrainType.MildHybrid
            )
        ) {
            val icon = bitmapManager.getFontIcon(24, 24, Brand.BmwBrand, "")
            val text = stringManager.getString(WidgetStrings.combustionRangeLabel)
            VehicleOverviewMileageIconAndText(icon, text)
        } else if (powertrain is PowertrainType.Electric) {
            createChargingIconAndText(isCharging, electricChargingState)
        } else if (isCharging) {
            // This branch is reached only when isCharging is true, so the literal true equals the
            // flag.
            createChargingIconAndText(true, electricChargingState)
        } else {
            val icon = bitmapManager.getFontIcon(24, 24, Brand.BmwBrand, "")
            VehicleOverviewMileageIconAndText(icon, stringManager.getString(WidgetStrings.hybridNotChargingLabel))
        }
        return mileageIconAndText
    }

    /**
     * Builds the charging icon and label. The icon reflects the charging state when one exists;
     * the text depends on isCharging first and then on chargingStatus.
     */
    private fun createChargingIconAndText(
        isCharging: Boolean,
        electricChargingState: ElectricChargingState?
    ): VehicleOverviewMileageIconAndText {
        // Declared without a value and assigned exactly once in each branch of the if below, which
        // Kotlin requires before it is read in the when.
        val chargingStatus: ChargingState?
        val icon = if (electricChargingState != null) {
            val isChargerConnected = iconManager.canRender(electricChargingState)
            chargingStatus = electricChargingState.chargingStatus
            val iconRes = iconManager.render(
                electricChargingState.chargingStatus,
                isChargerConnected,
                Brand.BmwBrand
            )
            // When renderToBytes returns null, the call is repeated with false and resource 0. The
            // same default call is made directly when no charging state exists.
            iconManager.renderToBytes(isCharging, 24f, iconRes, Brand.BmwBrand)
                ?: iconManager.renderToBytes(false, 24f, 0, Brand.BmwBrand)
        } else {
            chargingStatus = null
            iconManager.renderToBytes(false, 24f, 0, Brand.BmwBrand)
        }

        // Without the charger flag, the label is always the inactive one, whatever the status. A
        // null status while charging falls to the final else.
        val textRes = if (isCharging) {
            when (chargingStatus) {
                ChargingState.Charging -> WidgetStrings.chargingLabel
                ChargingState.WaitingForCharging -> WidgetStrings.waitingForChargingLabel
                ChargingState.Error,
                ChargingState.NotCharging,
                ChargingState.Invalid,
                ChargingState.FinishedNotFull -> WidgetStrings.chargingUnavailableLabel

                ChargingState.FinishedTargetReached -> WidgetStrings.chargingTargetReachedLabel
                ChargingState.FinishedFullyCharged -> {
                    // A missing level or target counts as 0. Example: target 80 and level 80 give
                    // target reached; target 100 and level 100 give complete; level 80 and target
                    // 90 give complete.
                    val chargingLevel = electricChargingState?.chargingLevelPercent ?: 0L
                    val chargingTarget = electricChargingState?.chargingTarget ?: 0L
                    // A completed charge that stopped at a target below 100 % counts as target reached
                    if (chargingTarget != 100L && chargingLevel == chargingTarget) {
                        WidgetStrings.chargingTargetReachedLabel
                    } else {
                        WidgetStrings.chargingCompleteLabel
                    }
                }

                else -> WidgetStrings.chargingUnavailableLabel
            }
        } else {
            WidgetStrings.chargingInactiveLabel
        }
        return VehicleOverviewMileageIconAndText(icon, stringManager.getString(textRes))
    }

    /**
     * Must be called explicitly; nothing in this class starts the status use case. For each
     * emission it toggles and reloads this view model, then does the same for the TaldeRix and
     * vehicle status view models, but only when those widget types are present.
     */
    fun startPeriodicalDataFetchForBMWVehicleOverview() {
        vehicleStatusUseCase.execute(Unit)
            .onEach {
                toggle()
                reloadUi()

                // The widget types are read again on each emission, so a sibling widget added
                // later is refreshed from its next emission on.
                val types = generalWidgetManager.getWidgetTypes()
                if (types.contains(WidgetType.TaldeRix)) {
                    ServiceContainer.manager.taldeRixViewModel.toggle()
                    ServiceContainer.manager.taldeRixViewModel.reloadUi()
                }

                if (types.contains(WidgetType.VehicleStatus)) {
                    ServiceContainer.manager.vehicleStatusViewModel.toggle()
                    ServiceContainer.manager.vehicleStatusViewModel.reloadUi()
                }
            }
            .launchWith(this) {
                // The lambda passed to launchWith receives a throwable and logs its message and
                // cause.
                logFunction("BMWVehicleOverviewViewModel startPeriodicalDataFetchForBMWVehicleStatus error message: ${it.message} cause: ${it.cause}")
            }
    }

    /**
     * Each call launches a new coroutine in this scope and passes this view model to
     * handleLocationUpdate. The call returns at once, without waiting for the handler.
     */
    override fun reloadUi() {
        launch {
            widgetRefreshManager.handleLocationUpdate(this@BMWVehicleOverviewViewModel)
        }
    }

    /**
     * Only enqueues the VehicleOverviewTask's work.
     */
    fun dispose() {
        updateBMWVehicleOverview.enqueueWork()
    }
}

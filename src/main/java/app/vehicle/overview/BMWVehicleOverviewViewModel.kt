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
import app.widget.base.launchSafely
import app.widget10.AnalyticsMapper
import app.widget10.BitmapManager
import app.widget10.DateFormatter
import app.widget10.GeneralWidgetManager
import app.widget10.IconManager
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
import vehicle.mapping.DistanceUnit
import vehicle.mapping.VolumeUnit
import widget.image.VehicleBitmapCache
import workscheduler.VehicleOverviewTask

class BMWVehicleOverviewViewModel(
    private val bitmapManager: BitmapManager,
    private val backgroundProvider: WidgetGradientRenderer,
    private val widgetAppErrorProvider: WidgetDataSource,
    private val stringManager: WidgetStringProvider,
    private val vehicleStatusIssueProvider: WidgetTextFormatter,
    private val vehicleStatusDataProvider: ImageBridge,
    private val iconManager: IconManager,
    private val schemeManager: LabelProvider,
    private val dateManager: DateFormatter,
    private val remoteControlManager: RemoteCapabilities,
    private val taldeRixDataProvider: AnalyticsMapper,
    private val mileageProgressBarManager: WidgetBitmapSource,
    private var widgetRefreshManager: WidgetUpdateHandler,
    private val vehicleStatusUseCase: BaseUseCase<Unit, Unit>,
    private val generalWidgetManager: GeneralWidgetManager,
    private val updateBMWVehicleOverview: VehicleOverviewTask,
    imageService: ImageService,
    widgetLogger: WidgetLogger,
    vehicleDataCache: VehicleDataCache,
    appConfigDataCache: AppConfigCache,
    vehicleStateDataCache: VehicleStateCache,
    widgetErrorMessageCache: WidgetErrorCache
) : WidgetScope(loggerProvider = widgetLogger) {

    private val viewWidth = 690f
    private val viewHeight = 658f

    private val vehicleViewsFlow: StateFlow<VehicleBitmapCache> = imageService.subscribeToCarViews(
        setOf(SideViewType.SideViewLeft, SideViewType.AngleSideView),
        Brand.BmwBrand,
        this
    )

    val combinedScreenState: StateFlow<VehicleOverviewState> = combine(
        appConfigDataCache.getDataFlow(),
        vehicleDataCache.getDataFlow(),
        vehicleStateDataCache.getDataFlow(),
        vehicleViewsFlow,
        widgetErrorMessageCache.getDataFlow(),
        toggledFlow
    ) { values ->
        createState(
            appConfigDataModel = values[0] as AppConfigDataModel?,
            vehicleDataModel = values[1] as VehicleDataModel?,
            vehicleStateDataModel = values[2] as VehicleStateDataModel?,
            vehicleBitmapCache = values[3] as VehicleBitmapCache,
            failedEndpoints = values[4] as String,
            isToggled = values[5] as Boolean
        )
    }
        .catch {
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

    private fun createGradientBackground(): ByteArray {
        return backgroundProvider.widgetGradientBackground(
            height = viewHeight,
            width = viewWidth,
            cornerRadius = 20f,
            gradientType = GradientType.RADIAL
        )
    }

    private fun createState(
        appConfigDataModel: AppConfigDataModel?,
        vehicleDataModel: VehicleDataModel?,
        vehicleStateDataModel: VehicleStateDataModel?,
        vehicleBitmapCache: VehicleBitmapCache,
        failedEndpoints: String,
        isToggled: Boolean
    ): VehicleOverviewState {
        val widgetState = widgetAppErrorProvider.getWidgetStatus(
            vehicle = vehicleDataModel,
            vehicleState = vehicleStateDataModel
        )

        val widgetStatus = widgetAppErrorProvider.getCombinedState(
            vehicle = vehicleDataModel,
            vehicleState = vehicleStateDataModel
        )

        val errorType = widgetAppErrorProvider.getWidgetError(
            vehicleData = vehicleDataModel,
            failedEndpoints = failedEndpoints
        )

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

    private fun createLoadedState(
        vehicleStateModel: VehicleStateDataModel?,
        vehicleModel: VehicleDataModel?,
        appConfig: AppConfigDataModel?,
        vehicleViewBitmapCache: VehicleBitmapCache,
        widgetStatus: WidgetState.WidgetStatus
    ): VehicleOverviewState.LoadedState {
        val isSecured = vehicleStateModel?.getDoorsState()?.getSecurityState() == SecurityState.Secured ||
            vehicleStateModel?.getDoorsState()?.getSecurityState() == SecurityState.Locked

        val serviceIssueCount = vehicleStatusIssueProvider.countServiceIssues(
            vehicleStateModel?.getWarningCount() ?: 0L,
            vehicleStateModel?.getServiceCount() ?: 0L,
            vehicleStateModel?.getCheckControlCount() ?: 0L,
            vehicleStateModel?.isServiceDue() ?: false
        )
        val openDoors = vehicleStatusIssueProvider.countOpenDoors(vehicleStateModel?.getDoorsState())
        val openWindows = vehicleStatusIssueProvider.countOpenWindows(vehicleStateModel?.getWindowsState())
        val openRoof = vehicleStatusIssueProvider.countOpenRoof(vehicleStateModel?.getRoofState())
        val isHoodOpen = vehicleStateModel?.getDoorsState()?.getHoodState() == DoorState.Open
        val isTrunkOpen = vehicleStateModel?.getDoorsState()?.getTrunkState() == DoorState.Open
        val openingsCount = vehicleStatusIssueProvider.countOpenings(
            openDoors,
            openWindows,
            openRoof,
            isHoodOpen,
            isTrunkOpen
        )

        val chargingIconRes = iconManager.getChargingIconRes(
            vehicleStateModel?.getElectricChargingState()?.getChargingStatus(),
            iconManager.isChargerConnected(vehicleStateModel?.getElectricChargingState()),
            Brand.BmwBrand
        )

        val isCooling = vehicleStateModel?.getClimateControlState()?.getActivity() == ClimateActivityType.Cooling
        val isHeating = vehicleStateModel?.getClimateControlState()?.getActivity() == ClimateActivityType.Heating ||
            vehicleStateModel?.getClimateControlState()?.getActivity() == ClimateActivityType.Warming
        val isVentilating = vehicleStateModel?.getClimateControlState()?.getActivity() == ClimateActivityType.Ventilation ||
            vehicleStateModel?.getClimateControlState()?.getActivity() == ClimateActivityType.Airing
        val climateRemainingTime = vehicleStateModel?.getClimateControlState()?.getRemainingTime()

        val isCharging = vehicleStateModel?.getElectricChargingState()?.isCharging() ?: false
        val isDisconnected = vehicleModel?.getConnectionState() == ConnectionState.Disconnected
        val isUnsupported = vehicleModel?.getConnectionState() == ConnectionState.Unsupported
        val serviceStatusText = vehicleStatusDataProvider.getServiceStatusText(vehicleStateModel?.getServiceState())

        val widgetBackground = backgroundProvider.createColorBackground(
            WidgetColorDataModel(
                appConfig?.getTheme()?.getPrimaryColor(),
                appConfig?.getTheme()?.getSecondaryColor(),
                vehicleModel?.getColorInfo()?.getColor()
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

        val isWidgetOk = widgetStatus == WidgetState.WidgetStatus.NoWidgetSpecificError
        val vehicleName = vehicleModel?.getModelName() ?: ""
        val hasIssues = isWidgetOk && serviceIssueCount + openingsCount != 0L
        // No wave overlay is drawn when no climate activity colour applies
        val hasNoClimateWave = computeColorLevel(
            isCooling,
            isHeating,
            isVentilating,
            climateRemainingTime ?: 0L
        ) == null

        val statusItems = if (!isWidgetOk) {
            ArrayList()
        } else {
            vehicleStatusDataProvider.buildStatusItems(
                20,
                18,
                Brand.BmwBrand,
                isSecured,
                serviceStatusText,
                serviceIssueCount,
                chargingIconRes,
                openingsCount,
                vehicleStatusIssueProvider.getOpeningsIcon(openDoors, openWindows, openRoof, isHoodOpen, isTrunkOpen),
                false,
                hasNoClimateWave
            )
        }

        val vehicleBitmap = if (!isCharging && hasNoClimateWave) {
            vehicleViewBitmapCache.getBitmap(SideViewType.AngleSideView)
        } else {
            vehicleViewBitmapCache.getBitmap(SideViewType.SideViewLeft)
        }

        val remoteControls = remoteControlManager.getControls(vehicleModel?.getCapabilities())
        val controlDeepLinks = LinkedHashMap<ByteArray, String>()
        for (control in remoteControls) {
            controlDeepLinks[
                bitmapManager.createIconImage(24, 24, Brand.BmwBrand, remoteControlManager.getIconName(control))
            ] = remoteControlManager.getDeepLink(schemeManager.label(), control)
        }

        val controlsTitle = stringManager.getString(WidgetStrings.remoteControlsTitle)
        val statusText = when {
            !isWidgetOk -> stringManager.getString(WidgetStrings.vehicleStatusUnavailable)
            hasIssues -> vehicleStatusIssueProvider.getIssuesText(serviceIssueCount, openingsCount)
            else -> vehicleStatusDataProvider.getConnectionText(isDisconnected, isUnsupported)
        }

        val isUpToDate = taldeRixDataProvider.isUpToDate(
            vehicleStateModel?.getElectricChargingState(),
            isCharging
        )
        val mileageIconAndText = createMileageIconAndText(
            isCharging,
            vehicleModel?.getPowertrain(),
            vehicleStateModel?.getElectricChargingState()
        )
        val mileageData = createTaldeRixData(isCharging, vehicleModel, appConfig, vehicleStateModel)
        val progressBar = createProgressBarImage(
            mileageData.getCurrentLevel(),
            mileageData.getTargetLevel(),
            isUpToDate
        )
        val vehicleImage = composeVehicleImage(
            vehicleBitmap,
            isCharging,
            isCooling,
            isHeating,
            isVentilating,
            climateRemainingTime ?: 0L
        )
        val image = when {
            !isWidgetOk -> BMWVehicleOverviewVehicleImage.ALL_GOOD_NOT_CHARGING
            isCharging -> BMWVehicleOverviewVehicleImage.CHARGING
            hasIssues -> BMWVehicleOverviewVehicleImage.ISSUES_NOT_CHARGING
            hasNoClimateWave -> BMWVehicleOverviewVehicleImage.ALL_GOOD_NOT_CHARGING
            else -> BMWVehicleOverviewVehicleImage.ISSUES_NOT_CHARGING
        }
        val lastUpdated = dateManager.formatDate(vehicleStateModel?.getLastUpdatedAt()) + " " +
            dateManager.formatTime(vehicleStateModel?.getLastUpdatedAt())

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

        val mileageState = VehicleOverviewMileageState(
            isWidgetOk,
            isCharging,
            mileageIconAndText.getIcon(),
            progressBar,
            mileageIconAndText.getText(),
            mileageData.getMileageText(),
            mileageData.getTaldeRix(),
            mileageData.getTaldeRixUnit(),
            mileageData.getRemainingVolume(),
            mileageData.getRemainingVolumeUnit(),
            mileageData.getRangeDescription(),
            buildRouteUrl(isCharging = vehicleModel?.getPowertrain()?.isElectrified())
        )
        val controlState = VehicleOverviewControlState(controlsTitle, controlDeepLinks)
        return VehicleOverviewState.LoadedState(widgetConfig, vehicleState, mileageState, controlState)
    }

    private fun createErrorState(
        vehicleDataModel: VehicleDataModel?,
        appConfigDataModel: AppConfigDataModel?,
        widgetStatus: WidgetState.WidgetStatus,
        error: WidgetState.WidgetError
    ): VehicleOverviewState.ErrorState {
        val errorMessage = stringManager.getErrorMessage(
            error.takeIf { it != WidgetState.WidgetError.NoGeneralWidgetError } ?: widgetStatus,
            Brand.BmwBrand
        )
        val errorBackground = backgroundProvider.createErrorBackground(viewHeight, viewWidth, 20f)
        val vehicleImage = createCroppedVehicleImage()
        val widgetBackground = backgroundProvider.createColorBackground(
            WidgetColorDataModel(
                appConfigDataModel?.getTheme()?.getPrimaryColor(),
                appConfigDataModel?.getTheme()?.getSecondaryColor(),
                vehicleDataModel?.getColorInfo()?.getColor()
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

    private fun createCroppedVehicleImage(
        width: CropImageType = CropImageType.VEHICLE_OVER_VIEW_FORTY_VEHICLE_IMAGE,
        vehicleImageType: SideViewType = SideViewType.AngleSideView
    ): ByteArray {
        return bitmapManager.createCroppedImage(
            viewHeight.toInt(),
            viewWidth.toInt(),
            Brand.BmwBrand,
            width,
            vehicleImageType
        )
    }

    private fun createWaveImage(
        isEnglishDistance: Boolean,
        isTaldeRixIcon: Boolean,
        isMileageProgressBar: Boolean,
        isMileageText: Long,
    ): ByteArray? {
        return vehicleStatusDataProvider.cropImage(
            context = computeColorLevel(
                isEnglishDistance,
                isTaldeRixIcon,
                isMileageProgressBar,
                isMileageText
            ),
            cropImageType = CropImageType.VEHICLE_OVER_VIEW_WAVE_IMAGE_BMW,
            width = viewWidth.toInt()
        )
    }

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

    private fun buildRouteUrl(
        hasIssues: Boolean? = false,
        isVehicleCharging: Boolean? = false,
        isCharging: Boolean? = false
    ): String {
        return when {
            hasIssues == true -> {
                "${schemeManager.label()}://route/vehicle/shortcut-to-vehicle-status-page"
            }

            isCharging != true && isVehicleCharging != true -> {
                "${schemeManager.label()}://route/vehicle?source=nativeWidget"
            }

            else -> {
                "${schemeManager.label()}://route/vehicle/charging_plan?source=nativeWidget"
            }
        }
    }

    private fun createProgressBarImage(
        vehicleMileage: Int?,
        totalBatteryCapacity: Int?,
        isUpToDate: Boolean
    ): ByteArray {
        return when {
            totalBatteryCapacity == null -> {
                mileageProgressBarManager.renderBasicBar(
                    progressPercent = vehicleMileage ?: 0
                )
            }

            totalBatteryCapacity == 100 -> {
                mileageProgressBarManager.renderHighlightedProgressBar(
                    progressPercent = vehicleMileage ?: 0,
                    isActive = isUpToDate
                )
            }

            totalBatteryCapacity == 0 -> {
                mileageProgressBarManager.renderProgressBar(
                    progressPercent = vehicleMileage ?: 0
                )
            }

            vehicleMileage == null -> {
                mileageProgressBarManager.renderEdgeBar(
                    chargePercent = totalBatteryCapacity
                )
            }

            vehicleMileage > totalBatteryCapacity -> {
                mileageProgressBarManager.renderRangeBar(
                    currentCharge = vehicleMileage,
                    totalCharge = totalBatteryCapacity
                )
            }

            vehicleMileage < totalBatteryCapacity -> {
                mileageProgressBarManager.renderThreeSegmentBar(
                    currentCharge = vehicleMileage,
                    totalCharge = totalBatteryCapacity,
                    isActive = isUpToDate
                )
            }

            else -> {
                mileageProgressBarManager.renderEdgeBar(
                    chargePercent = vehicleMileage
                )
            }
        }
    }

    private fun composeVehicleImage(
        displayableImg: Bitmap,
        isMileageProgressBar: Boolean,
        isMileageText: Boolean,
        isTaldeRixIcon: Boolean,
        isEnglishDistance: Boolean,
        isEnglishVolume: Long
    ): ByteArray {
        val waveImg = createWaveImage(
            isMileageText,
            isTaldeRixIcon,
            isEnglishDistance,
            isEnglishVolume
        )

        val finalImage: ByteArray = when {
            isMileageProgressBar -> {

                val baseImg = bitmapManager.cropBitmap(
                    width = viewHeight.toInt(),
                    height = viewWidth.toInt(),
                    bitmap = displayableImg,
                    cropImageType = CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_BMW
                )
                val cableImg = bitmapManager.createBrandOverlay(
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

            waveImg != null -> {
                val baseImg = bitmapManager.cropBitmap(
                    width = viewHeight.toInt(),
                    height = viewWidth.toInt(),
                    bitmap = displayableImg,
                    cropImageType = CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_BMW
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
        return finalImage
    }

    private fun createTaldeRixData(
        it: Boolean,
        vehicleModel: VehicleDataModel?,
        appConfig: AppConfigDataModel?,
        vehicleStateModel: VehicleStateDataModel?
    ): VehicleOverviewMileageData {
        val combustionFuelLevel = vehicleStateModel?.getCombustionFuelLevel()
        val electricChargingState = vehicleStateModel?.getElectricChargingState()

        val onChargerType = taldeRixDataProvider.shouldTrackEvent(
            hasRangeValue = combustionFuelLevel?.getRange() != null,
            hasVolumeValue = combustionFuelLevel?.getRemainingFuelLiters() != null,
            hasProgressValue = combustionFuelLevel?.getRemainingFuelPercent() != null,
            hasElectricLevelValue = electricChargingState?.getChargingLevelPercent() != null,
            hasMileageValue = electricChargingState?.getRange() != null,
            odometerTotalReading = combustionFuelLevel?.getRange(),
            currentFuelLevelValue = combustionFuelLevel?.getRemainingFuelLiters(),
            totalFuelTankCapacity = combustionFuelLevel?.getRemainingFuelPercent()?.getValue(),
            sampleOdometerReading = electricChargingState?.getRange()?.getValue(),
            targetChargeReading = electricChargingState?.getChargingLevelPercent(),
        )

        val isCharging = electricChargingState?.getChargingTarget()?.toInt()

        val isVolume = appConfig?.getVolumeUnitType() == VolumeUnit.Liters
        val isType = vehicleModel?.getVehicleType() == ModuleType.Atm1
        val isDistance = appConfig?.getDistanceUnitType() == DistanceUnit.Kilometers
        val powerType = vehicleModel?.getPowertrain()
        val orderCartInputs = when {
            powerType == PowertrainType.Hybrid || powerType == PowertrainType.MildHybrid ||
                powerType == PowertrainType.Combustion -> {
                taldeRixDataProvider.buildMetrics(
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

    private fun createPlaceholderState(): VehicleOverviewState.LoadingState {
        val placeHolderImage = createCroppedVehicleImage()
        val widgetBackground = backgroundProvider.createBrandBackground(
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
            val icon = bitmapManager.createIconImage(24, 24, Brand.BmwBrand, "")
            val text = stringManager.getString(WidgetStrings.combustionRangeLabel)
            VehicleOverviewMileageIconAndText(icon, text)
        } else if (powertrain is PowertrainType.Electric) {
            createChargingIconAndText(isCharging, electricChargingState)
        } else if (isCharging) {
            createChargingIconAndText(true, electricChargingState)
        } else {
            val icon = bitmapManager.createIconImage(24, 24, Brand.BmwBrand, "")
            VehicleOverviewMileageIconAndText(icon, stringManager.getString(WidgetStrings.hybridNotChargingLabel))
        }
        return mileageIconAndText
    }

    private fun createChargingIconAndText(
        isCharging: Boolean,
        electricChargingState: ElectricChargingState?
    ): VehicleOverviewMileageIconAndText {
        val chargingStatus: ChargingState?
        val icon = if (electricChargingState != null) {
            val isChargerConnected = iconManager.isChargerConnected(electricChargingState)
            chargingStatus = electricChargingState.getChargingStatus()
            val iconRes = iconManager.getChargingIconRes(
                electricChargingState.getChargingStatus(),
                isChargerConnected,
                Brand.BmwBrand
            )
            iconManager.createChargingIcon(isCharging, 24f, iconRes, Brand.BmwBrand)
                ?: iconManager.createChargingIcon(false, 24f, 0, Brand.BmwBrand)
        } else {
            chargingStatus = null
            iconManager.createChargingIcon(false, 24f, 0, Brand.BmwBrand)
        }

        val textRes = if (isCharging) {
            when (chargingStatus) {
                ChargingState.Charging -> WidgetStrings.chargingLabel
                ChargingState.WaitingForCharging -> WidgetStrings.waitingForChargingLabel
                ChargingState.Error,
                ChargingState.NotCharging,
                ChargingState.Invalid,
                ChargingState.FinishedNotFull -> WidgetStrings.chargingUnavailableLabel

                ChargingState.TargetReached -> WidgetStrings.chargingTargetReachedLabel
                ChargingState.Complete -> {
                    val chargingLevel = electricChargingState?.getChargingLevelPercent() ?: 0L
                    val chargingTarget = electricChargingState?.getChargingTarget() ?: 0L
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

    fun startPeriodicalDataFetchForBMWVehicleOverview() {
        vehicleStatusUseCase.execute(Unit)
            .onEach {
                toggle()
                reloadUi()

                val types = generalWidgetManager.getWidgetTypes()
                if (types.contains(WidgetType.TaldeRix)) {
                    ServiceContainer.resolveBridge().getBundleStore().getRemoteControl()
                    ServiceContainer.resolveBridge().getBundleStore().scheduleRefresh()
                }

                if (types.contains(WidgetType.VehicleStatus)) {
                    ServiceContainer.resolveBridge().getVehicleSync().getRouter()
                    ServiceContainer.resolveBridge().getVehicleSync().scheduleRefresh()
                }
            }
            .launchSafely(this) {
                logFunction("BMWVehicleOverviewViewModel startPeriodicalDataFetchForBMWVehicleStatus error message: ${it.message} cause: ${it.cause}")
            }
    }

    override fun reloadUi() {
        launch {
            widgetRefreshManager.handleVehicleUpdate(this@BMWVehicleOverviewViewModel)
        }
    }

    fun dispose() {
        updateBMWVehicleOverview.enqueueWork()
    }
}

package app.widget.minioverview

import android.graphics.Bitmap
import androidx.compose.runtime.internal.StabilityInferred
import app.climate.ChargingState
import app.climate.ClimateActivityType
import app.climate.DoorState
import app.climate.ElectricChargingState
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
import app.vehicle.ModuleType
import app.vehicle.PowertrainType
import app.vehicle.SideViewType
import app.vehicle.VehicleDataModel
import app.vehicle.VehicleStateDataModel
import app.vehicle.WidgetColorDataModel
import app.vehicle.isElectric
import app.vehicle.overview2.VehicleOverviewMileageData
import app.vehicle.overview2.VehicleOverviewMileageIconAndText
import app.widget10.AnalyticsMapper
import app.widget10.BitmapManager
import app.widget10.DateFormatter
import app.widget10.GeneralWidgetManager
import app.widget10.IconManager
import app.widget10.ImageBridge
import app.widget10.LabelProvider
import app.widget10.RemoteCapabilities
import app.widget10.WidgetGradientRenderer
import app.widget10.WidgetTextFormatter
import app.widget10.WidgetUpdateHandler
import vehicle.mapping.DistanceUnit2
import vehicle.mapping.VolumeUnit
import com.torvatec.native_extension_flutter_plugin.src.model.CropImageType
import com.torvatec.native_extension_flutter_plugin.src.model.MimiVehicleOverviewVehicleImage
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
import strings.StringIds
import workscheduler.MiniVehicleOverviewTask

@StabilityInferred(parameters = 0)
class MiniVehicleOverviewViewModel(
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
    private var widgetRefreshManager: WidgetUpdateHandler,
    private val vehicleStatusUseCase: BaseUseCase<Unit, Unit>,
    private val generalWidgetManager: GeneralWidgetManager,
    private val updateMiniVehicleOverview: MiniVehicleOverviewTask,
    imageService: ImageService,
    widgetLogger: WidgetLogger,
    vehicleDataCache: VehicleDataCache,
    appConfigDataCache: AppConfigCache,
    vehicleStateDataCache: VehicleStateCache,

    widgetErrorMessageCache: WidgetErrorCache,
) : WidgetScope(logger = widgetLogger) {

    private val canvasWidth = 690.0F
    private val canvasHeight = 658.0F

    private val vehicleImageState = imageService.subscribeToCarView(SideViewType.SideViewLeft, Brand.DefaultBrand, this)

    val combinedScreenState: StateFlow<MiniVehicleOverviewUiState> = combine(
        appConfigDataCache.dataFlow,
        vehicleDataCache.dataFlow,
        vehicleStateDataCache.dataFlow,
        vehicleImageState,
        widgetErrorMessageCache.dataFlow,
        toggled,

    ) { args: Array<Any?> ->
        val appConfig = args[0] as AppConfigDataModel?
        val vehicleData = args[1] as VehicleDataModel?
        val vehicleState = args[2] as VehicleStateDataModel?
        val leftVehicleImage = args[3] as Bitmap?
        val widgetErrorMessage = args[4] as String
        val triggerChange = args[5] as Boolean
        buildScreenStateFor(
            appConfig, vehicleData, vehicleState,
            leftVehicleImage, widgetErrorMessage, triggerChange,
        )
    }.catch {
        emit(
            buildVehicleState(
                appConfigDataCache.currentData,
                WidgetState.WidgetStatus.NoWidgetSpecificError,
                WidgetState.WidgetError.ThrowableError,
            ),
        )
    }.onCompletion { cause ->
        log("MiniVehicleOverviewViewModel Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
    }.onEach {
        reloadUi()
    }.stateIn(
        scope = this,
        started = SharingStarted.Companion.WhileSubscribed(),
        initialValue = buildErrorPlaceholder().also { reloadUi() },
    )

    private fun createLeftVehicleImage(): ByteArray? {
        return bitmapManager.createCroppedImage(
            height = canvasHeight.toInt(),
            width = canvasWidth.toInt(),
            brandType = Brand.MiniBrand,
            cropImageType = CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_MINI,
            sideViewType = SideViewType.SideViewLeft,
        )
    }

    // Cropping car picture if widget is not charging and overlay with cooling/heating.
    // Composing car picture, cable image and cooling/heating if vehicle is in charging mode.
    private fun composeVehicleImage(
        leftVehicleImage: Bitmap?,
        chargingStatus: Boolean,
        activityTypeCooling: Boolean,
        activityTypeHeatingOrDefrost: Boolean,
        activityTypeVentilationOrUndefined: Boolean,
        activityEta: Long,
    ): ByteArray? {
        val waveImage = createWaveImage(
            activityTypeCooling,
            activityTypeHeatingOrDefrost,
            activityTypeVentilationOrUndefined,
            activityEta,
        )
        return if (chargingStatus) {
            bitmapManager.mergeThreeImages(
                bitmapManager.cropBitmap(
                    height = canvasHeight.toInt(), width = canvasWidth.toInt(),
                    bitmap = leftVehicleImage,
                    cropImageType = CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_MINI,
                ),
                waveImage,
                bitmapManager.createBrandImage(
                    brandType = Brand.MiniBrand, height = canvasHeight.toInt(), width = canvasWidth.toInt(),
                    cropImageType = CropImageType.VEHICLE_OVER_VIEW_CABLE_MINI,
                ),
                canvasWidth, canvasHeight,
            )
        } else if (waveImage != null) {
            bitmapManager.overlayImages(
                bmp1 = bitmapManager.cropBitmap(
                    height = canvasHeight.toInt(), width = canvasWidth.toInt(),
                    bitmap = leftVehicleImage,
                    cropImageType = CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_MINI,
                ),
                bmp2 = waveImage, canvasWidth, canvasHeight,
            )
        } else {
            bitmapManager.scaleBitmap(leftVehicleImage, canvasWidth, canvasHeight)
        }
    }

    private fun buildRouteUri(
        hasErrors: Boolean? = false,
        isCharging: Boolean? = false,
        isPluginHybridOrElectric: Boolean? = false,
    ): String = when {
        hasErrors == true -> "${schemeManager.label}://route/vehicle/shortcut-to-vehicle-status-page"
        isPluginHybridOrElectric == true || isCharging == true -> "${schemeManager.label}://route/vehicle/charging_plan?source=nativeWidget"
        else -> "${schemeManager.label}://route/vehicle?source=nativeWidget"
    }

    private fun createWaveImage(
        activityTypeCooling: Boolean,
        activityTypeHeatingOrDefrost: Boolean,
        activityTypeVentilationOrUndefined: Boolean,
        activityEta: Long,
    ): ByteArray? = vehicleStatusDataProvider.cropImage(
        imageSize = getWaveColor(
            activityTypeCooling,
            activityTypeHeatingOrDefrost,
            activityTypeVentilationOrUndefined,
            activityEta,
        ),
        cropSetting = CropImageType.VEHICLE_OVER_VIEW_WAVE_IMAGE_MINI,
        brand = canvasWidth.toInt(),
    )

    private fun getWaveColor(
        activityTypeCooling: Boolean,
        activityTypeHeatingOrDefrost: Boolean,
        activityTypeVentilationOrUndefined: Boolean,
        activityEta: Long,
    ) = vehicleStatusDataProvider.computeImageSize(
        activityTypeCooling,
        activityTypeHeatingOrDefrost,
        activityTypeVentilationOrUndefined,
        Brand.MiniBrand,
        activityEta,
    )

    private fun buildErrorPlaceholder(): MiniVehicleOverviewUiState.LoadingState {
        val leftVehicleImage = createLeftVehicleImage()
        val bar = backgroundProvider.drawGradientBar(
            canvasHeight, canvasWidth,
            Brand.MiniBrand,
            radius = 20f,
        )
        val link = buildRouteUri()
        val widgetConfigIvm = MiniVehicleOverviewWidgetConfigState(
            background = bar,
            vehicleImage = leftVehicleImage,
            routeUrl = link,
        )
        return MiniVehicleOverviewUiState.LoadingState(
            widgetConfig = widgetConfigIvm,
        )
    }

    // Builds the mileage icons and texts that fit the vehicle's powertrain type
    private fun createChargingInfo(
        chargingStatus: Boolean,
        vehicleData: VehicleDataModel?,
        appConfig: AppConfigDataModel?,
        vehicleState: VehicleStateDataModel?,
    ): VehicleOverviewMileageData {
        val fuelLevel = vehicleState?.combustionFuelLevel
        val electricChargingState = vehicleState?.electricChargingState

        val missingConfig = taldeRixDataProvider.buildMileageValues(
            remainingVolumeAvailable = fuelLevel?.remainingFuelLiters != null,
            remainingVolumePercentAvailable = fuelLevel?.remainingFuelPercent != null,
            taldeRixAvailable = fuelLevel?.range != null,
            remainingChargingPercentAvailable = electricChargingState?.chargingLevelPercent != null,
            remainingElectricMileageAvailable = electricChargingState?.range != null,
            remainingVolume = fuelLevel?.remainingFuelLiters,
            remainingVolumePercent = fuelLevel?.remainingFuelPercent,
            taldeRix = fuelLevel?.range?.value,
            remainingElectricMileage = electricChargingState?.range?.value,
            chargingPercent = electricChargingState?.chargingLevelPercent,
        )

        val chargingTarget = electricChargingState?.chargingTarget?.toInt()
        val isVolumeLiters = appConfig?.volumeUnitType == VolumeUnit.Liters
        val isAtm1Unit = vehicleData?.telematicsUnitType == ModuleType.Atm1
        val isDistanceKmUnit = appConfig?.distanceUnitType == DistanceUnit2.Kilometers

        val powerTrainType = vehicleData?.driveTrainType
        val isCombustionTrain = powerTrainType == PowertrainType.Hybrid ||
                powerTrainType == PowertrainType.MildHybrid ||
                powerTrainType == PowertrainType.Combustion

        val isPluginHybrid = powerTrainType == PowertrainType.PluginHybrid
        val isElectric = powerTrainType == PowertrainType.Electric
        val isElectricWithRangeExtender = powerTrainType == PowertrainType.ElectricWithRangeExtender

        return when {
            isCombustionTrain -> taldeRixDataProvider.buildScreenEvent(
                isVolumeLiter = isVolumeLiters,
                isAtm1Unit = isAtm1Unit,
                isDistanceKm = isDistanceKmUnit,
                missingConfig = missingConfig,
            )

            isElectric -> taldeRixDataProvider.buildOrderEvent(
                chargingStatus = chargingStatus,
                isDistanceKm = isDistanceKmUnit,
                chargingTarget = chargingTarget,
                missingConfig = missingConfig,
            )

            isElectricWithRangeExtender -> taldeRixDataProvider.buildPaymentEvent(
                chargingStatus = chargingStatus,
                isDistanceKm = isDistanceKmUnit,
                chargingTarget = chargingTarget,
                missingConfig = missingConfig,
            )

            isPluginHybrid -> taldeRixDataProvider.buildCartEvent(
                chargingStatus = chargingStatus,
                isDistanceKm = isDistanceKmUnit,
                chargingTarget = chargingTarget,
                missingConfig = missingConfig,
            )

            else -> VehicleOverviewMileageData()
        }
    }

    private fun buildStatusBadge(
        chargingStatus: Boolean,
        powertrainType: PowertrainType?,
        electricChargingState: ElectricChargingState?,
    ): VehicleOverviewMileageIconAndText {
        return when {
            powertrainType in listOf(PowertrainType.Combustion, PowertrainType.Hybrid, PowertrainType.MildHybrid) -> {
                VehicleOverviewMileageIconAndText(
                    icon = bitmapManager.getFontIcon(
                        height = 24,
                        width = 24,
                        brandType = Brand.MiniBrand,
                        iconCode = "",
                    ),
                    text = stringManager.getString(StringIds.combustionMileageText),
                )
            }
            powertrainType is PowertrainType.Electric -> {
                buildMileageBadge(chargingStatus, electricChargingState)
            }
            chargingStatus -> {
                buildMileageBadge(true, electricChargingState)
            }
            else -> {
                VehicleOverviewMileageIconAndText(
                    icon = bitmapManager.getFontIcon(
                        height = 24,
                        width = 24,
                        brandType = Brand.MiniBrand,
                        iconCode = "",
                    ),
                    text = stringManager.getString(StringIds.defaultMileageText),
                )
            }
        }
    }

    private fun buildMileageBadge(
        chargingStatus: Boolean,
        electricChargingState: ElectricChargingState?,
    ): VehicleOverviewMileageIconAndText {
        val currentChargingStatus = electricChargingState?.chargingStatus
        return VehicleOverviewMileageIconAndText(

            icon = if (electricChargingState != null) {
                val connectionVisual = iconManager.hasActiveConnection(electricChargingState)
                iconManager.createBatteryIcon(
                    isCharging = chargingStatus,
                    height = 24f,
                    width = iconManager.batteryIconColor(
                        electricChargingState.chargingStatus,
                        connectionVisual,
                        Brand.MiniBrand,
                    ),
                    brandType = Brand.MiniBrand,
                ) ?: iconManager.createBatteryIcon(
                    isCharging = false,
                    height = 24f,
                    width = 0,
                    brandType = Brand.MiniBrand,
                )
            } else {
                iconManager.createBatteryIcon(
                    isCharging = false,
                    height = 24f,
                    width = 0,
                    brandType = Brand.MiniBrand,
                )
            },

            text = stringManager.getString(
                when {
                    chargingStatus -> when {
                        currentChargingStatus == ChargingState.Charging -> StringIds.chargingText
                        currentChargingStatus == ChargingState.WaitingForCharging -> StringIds.waitingForChargingText
                        currentChargingStatus == ChargingState.Error ||
                                currentChargingStatus == ChargingState.NotCharging ||
                                currentChargingStatus == ChargingState.InvalidCharging ||
                                currentChargingStatus == ChargingState.Initialization -> StringIds.notChargingText
                        currentChargingStatus == ChargingState.FinishedTargetReached -> StringIds.chargingTargetReachedText
                        currentChargingStatus == ChargingState.FinishedFullyCharged -> {
                            val chargingLevel = electricChargingState?.chargingLevelPercent ?: 0L
                            val chargingTarget = electricChargingState?.chargingTarget ?: 0L
                            if (chargingTarget != 100L && chargingLevel == chargingTarget) {
                                StringIds.chargingTargetReachedText
                            } else {
                                StringIds.fullyChargedText
                            }
                        }
                        else -> StringIds.notChargingText
                    }
                    else -> StringIds.chargerNotConnectedText
                },
            ),
        )
    }

    private fun buildVehicleState(
        appConfig: AppConfigDataModel?,
        lscStatus: WidgetState.WidgetStatus,
        widgetAppError: WidgetState.WidgetError,
    ): MiniVehicleOverviewUiState.ErrorState = MiniVehicleOverviewUiState.ErrorState(
        title = stringManager.getWidgetErrorText(
            widgetError = if (widgetAppError != WidgetState.WidgetError.NoGeneralWidgetError) {
                widgetAppError
            } else {
                lscStatus
            },
            brandType = Brand.MiniBrand,
        ),
        background = backgroundProvider.drawSolidBackground(
            canvasHeight, canvasWidth, radius = 20f,
        ),
        widgetConfig = MiniVehicleOverviewWidgetConfigState(
            background = backgroundProvider.drawSegmentedBar(
                primaryColor = WidgetColorDataModel(
                    appConfig?.vehicleThemeType?.persistentAccent,
                    appConfig?.vehicleThemeType?.gradientColor,
                ),
                canvasHeight, canvasWidth, Brand.MiniBrand, 20f,
            ),
            vehicleImage = createLeftVehicleImage(),
            routeUrl = buildRouteUri(),
        ),
    )

    private fun buildChargingState(
        vehicleState: VehicleStateDataModel?,
        vehicleData: VehicleDataModel?,
        appConfig: AppConfigDataModel?,
        leftVehicleImage: Bitmap?,
        lscStatus: WidgetState.WidgetStatus,
    ): MiniVehicleOverviewUiState.SuccessState {
        val securityState =
            vehicleState?.doorsState?.combinedSecurityState == SecurityState.Locked || vehicleState?.doorsState?.combinedSecurityState == SecurityState.Secured

        val numberOfCheckControlMessages = vehicleState?.numberOfCheckControlMessages ?: 0L
        val numberOfRequiredServices = vehicleState?.numberOfRequiredServices ?: 0L
        val numberOfRecallMessages = vehicleState?.numberOfRecallMessages ?: 0L
        val isRsuAvailable = vehicleState?.isRsuAvailable ?: false
        val errorsSum = vehicleStatusIssueProvider.sumValues(
            numberOfCheckControlMessages,
            numberOfRequiredServices,
            numberOfRecallMessages,
            isRsuAvailable,
        )

        val lockState = vehicleStatusIssueProvider.getFlagsFromBits(vehicleState?.doorsState)
        val carAlarmState = vehicleStatusIssueProvider.getFlagsFromStatus(vehicleState?.windowsState)
        val roofState = vehicleStatusIssueProvider.getStatusCode(vehicleState?.roofState)
        val isHoodOpen = vehicleState?.doorsState?.hood == DoorState.Open
        val isTrunkOpen = vehicleState?.doorsState?.trunk == DoorState.Open
        val statusIssuesSum = vehicleStatusIssueProvider.countFlagBits(
            lockState,
            carAlarmState,
            roofState,
            isHoodOpen,
            isTrunkOpen,
        )

        val electricChargingState = vehicleState?.electricChargingState
        val batteryIcon = iconManager.batteryIconColor(
            electricChargingState?.chargingStatus,
            iconManager.hasActiveConnection(
                electricChargingState,
            ), Brand.MiniBrand,
        )

        val activityTypeCooling = vehicleState?.climateControlState?.activityType == ClimateActivityType.Cooling
        val activityTypeHeatingOrDefrost = vehicleState?.climateControlState?.activityType == ClimateActivityType.Heating || vehicleState?.climateControlState?.activityType == ClimateActivityType.Defrost
        val activityTypeVentilationOrUndefined = vehicleState?.climateControlState?.activityType == ClimateActivityType.Ventilation || vehicleState?.climateControlState?.activityType == ClimateActivityType.Undefined
        val activityEta = vehicleState?.climateControlState?.remainingMinutes ?: 0L

        val isCharging = electricChargingState?.isChargerConnected ?: false
        val isEnableDemoState = vehicleData?.vehicleType == ConnectionState.Demo
        val isEnablePredeliveryState = vehicleData?.vehicleType == ConnectionState.Predelivery
        val cropModeSetting = vehicleStatusDataProvider.getImageUri(
            vehicleState?.securityOverviewMode,
        )
        val vehicleStatusState = lscStatus == WidgetState.WidgetStatus.NoWidgetSpecificError
        val hasServiceErrors = vehicleStatusState && errorsSum + statusIssuesSum != 0L

        val primaryColor = appConfig?.vehicleThemeType?.persistentAccent
        val accentColor = appConfig?.vehicleThemeType?.gradientColor
        val widgetConfig = MiniVehicleOverviewWidgetConfigState(
            background = backgroundProvider.drawSegmentedBar(
                primaryColor = WidgetColorDataModel(primaryColor, accentColor),
                canvasHeight, canvasWidth, Brand.MiniBrand, 20f,
            ),
            routeUrl = buildRouteUri(),
        )
        val statusBadge = buildStatusBadge(
            isCharging,
            vehicleData?.driveTrainType,
            electricChargingState,
        )
        val mileageInfo = createChargingInfo(
            isCharging,
            vehicleData,
            appConfig,
            vehicleState,
        )
        return MiniVehicleOverviewUiState.SuccessState(
            widgetConfig = widgetConfig,
            vehicleState = MiniVehicleOverviewVehicleState(
                isVehicleStateUpdated = vehicleStatusState,
                modelName = vehicleData?.modelName ?: "",
                lastUpdatedDate = buildString {
                    append(dateManager.formatDate(vehicleState?.lastUpdatedAt))
                    append(' ')
                    append(dateManager.formatRelativeDate(vehicleState?.lastUpdatedAt))
                },
                icons = if (vehicleStatusState) {
                    vehicleStatusDataProvider.encodeImages(
                        20,
                        18,
                        Brand.MiniBrand,
                        isVehicleClosed = securityState,
                        securityIcon = cropModeSetting,
                        totalIssues = errorsSum,
                        batteryIcon = batteryIcon,
                        statusIssuesSum = statusIssuesSum,
                        statusCode = vehicleStatusIssueProvider.buildStatusText(
                            lockState, carAlarmState, roofState, isHoodOpen, isTrunkOpen,
                        ),
                        isTestRun = false,
                        isActivityEtaEmpty = getWaveColor(
                            activityTypeCooling, activityTypeHeatingOrDefrost,
                            activityTypeVentilationOrUndefined, activityEta,
                        ) == null,
                    )
                } else {
                    arrayListOf()
                },
                statusText = when {
                    !vehicleStatusState -> stringManager.getString(StringIds.vehicleStatusNotUpdatedText)
                    hasServiceErrors -> vehicleStatusIssueProvider.formatCountText(
                        errors = errorsSum, statusIssues = statusIssuesSum,
                    )
                    else -> vehicleStatusDataProvider.getCropSettingKey(
                        isEnableDemoState, isEnablePredeliveryState,
                    )
                },
                hasServiceErrors = hasServiceErrors,
                loadingVisible = !vehicleStatusState,
                isChargingState = isCharging,
                vehicleStatusImage = composeVehicleImage(
                    leftVehicleImage, isCharging,
                    activityTypeCooling, activityTypeHeatingOrDefrost, activityTypeVentilationOrUndefined,
                    activityEta,
                ),
                images = when {
                    !vehicleStatusState -> MimiVehicleOverviewVehicleImage.NOT_CHARGING
                    isCharging -> MimiVehicleOverviewVehicleImage.CHARGING
                    else -> MimiVehicleOverviewVehicleImage.NOT_CHARGING
                },
                routeUrl = buildRouteUri(
                    hasErrors = hasServiceErrors,
                    isCharging = isCharging,
                ),
            ),
            mileageState = MiniVehicleOverviewMileageState(
                show = vehicleStatusState,
                isChargingState = isCharging,
                mileageIcon = statusBadge.icon,
                mileageText = statusBadge.text,
                wavyImage = mileageInfo.wavyLine,
                remainingVolumeImage = mileageInfo.remainingVolume,
                remainingVolumeData = mileageInfo.remainingVolumeUnit,
                backSlash = mileageInfo.backslash,
                taldeRixImage = mileageInfo.taldeRix,
                taldeRixData = mileageInfo.taldeRixUnit,
                routeUrl = buildRouteUri(
                    isPluginHybridOrElectric = vehicleData?.driveTrainType?.isElectric(),
                ),
            ),
            controlState = MiniVehicleOverviewControlState(
                pairedOptionsTitle = stringManager.getString(StringIds.remoteControlsTitle),
                pairedOptionsImages = remoteControlManager.filterSecondary(
                    vehicleData?.remoteServiceCapability,
                ).map { option ->
                    bitmapManager.getFontIcon(
                        24, 24, Brand.MiniBrand,
                        remoteControlManager.iconCodeFor(option),
                    ) to
                            remoteControlManager.buildRouteUrl(
                                scheme = schemeManager.label,
                                remoteControl = option,
                            )
                }.toMap(LinkedHashMap()),
            ),
        )
    }

    private fun buildScreenStateFor(
        appConfig: AppConfigDataModel?,
        vehicleData: VehicleDataModel?,
        vehicleState: VehicleStateDataModel?,
        leftVehicleImage: Bitmap?,
        widgetErrorMessage: String,
        triggerChange: Boolean,
    ): MiniVehicleOverviewUiState {
        val lscStatus = widgetAppErrorProvider.getLscStatus(vehicleData, vehicleState)
        val widgetAppStatus = widgetAppErrorProvider.getCombinedState(
            vehicleData,
            vehicleState,
        )
        val widgetAppError = widgetAppErrorProvider.getWidgetError(
            vehicleData,
            widgetErrorMessage,
        )
        return if (widgetAppError != WidgetState.WidgetError.NoGeneralWidgetError) {
            buildVehicleState(
                appConfig, widgetAppStatus,
                widgetAppError,
            )
        } else {
            if (widgetAppStatus == WidgetState.WidgetStatus.NoWidgetSpecificError) {
                buildChargingState(
                    vehicleState, vehicleData, appConfig, leftVehicleImage,
                    lscStatus,
                )
            } else {
                buildVehicleState(
                    appConfig, widgetAppStatus,
                    widgetAppError,
                )
            }
        }
    }

    fun startPeriodicalDataFetchForMiniVehicleOverview() {
        vehicleStatusUseCase(
            Unit,
        ).onEach {
            toggle()
            reloadUi()
            generalWidgetManager.activeWidgetTypes().let { it ->
                if (it.contains(WidgetType.TaldeRix)) {
                    ServiceContainer.widgetComponent().taldeRixViewModel().reloadUi()
                    ServiceContainer.widgetComponent().taldeRixViewModel().toggle()
                }
                if (it.contains(WidgetType.VehicleStatus)) {
                    ServiceContainer.widgetComponent().vehicleStatusViewModel().reloadUi()
                    ServiceContainer.widgetComponent().vehicleStatusViewModel().toggle()
                }
            }
        }.launchWith(this) { throwable ->
            log(
                "MiniVehicleOverviewViewModel startPeriodicalDataFetchForMiniVehicleStatus error message: ${throwable.message} cause: ${throwable.cause}",
            )
        }
    }

    override fun reloadUi() {
        launch {
            widgetRefreshManager.handleChargingUpdate(this@MiniVehicleOverviewViewModel)
        }
    }

    fun refreshData() {
        updateMiniVehicleOverview.enqueueWork()
    }
}

package talderix

import app.analytics.countly.CountlyAnalytics
import appconfig.DistanceUnit
import vehicle.mapping.VolumeUnit
import app.image.BaseUseCase
import base.BaseWidgetViewModel
import base.launchCatching
import data.cache.AppConfigCache
import data.cache.VehicleDataCache
import data.cache.VehicleStateCache
import data.cache.WidgetErrorCache
import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType
import app.di.ServiceContainer
import formatting.distanceUnit
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.logging2.WidgetLogger
import app.vehicle.AppConfigDataModel
import app.vehicle.Brand
import app.vehicle.ModuleType
import app.vehicle.PowertrainType
import app.vehicle.VehicleDataModel
import app.vehicle.VehicleStateDataModel
import app.vehicle.WidgetColorDataModel
import widgeterror.WidgetAppErrorProvider
import app.network.error.WidgetError
import app.network.error.WidgetStringProvider
import widgetmanager.BitmapManager
import app.widget10.DateFormatter
import widgetmanager.IconManager
import app.widget10.LabelProvider
import widgetmanager.RemainingMileageDataProvider
import widgetmanager.UnitConverter
import app.widget10.WidgetGradientRenderer
import app.widget10.WidgetTypeProvider
import app.widget10.WidgetUpdateHandler
import workscheduler.BMWTaldeRixTask

class TaldeRixViewModel(
    private val bitmapManager: BitmapManager,
    private val iconManager: IconManager,
    private val vehicleStateUseCase: BaseUseCase<Unit, Unit>,
    private val taldeRixDataProvider: RemainingMileageDataProvider,
    private val dateManager: DateFormatter,
    private val stringManager: WidgetStringProvider,
    private val backgroundProvider: WidgetGradientRenderer,
    private var countlyAnalytics: CountlyAnalytics,
    private val schemeManager: LabelProvider,
    private val unitConversionProvider: UnitConverter,
    private var widgetAppErrorProvider: WidgetAppErrorProvider,
    private val updateBMWTaldeRix: BMWTaldeRixTask,
    private val generalWidgetManager: WidgetTypeProvider,
    private var widgetRefreshManager: WidgetUpdateHandler,
    private val widgetLogger: WidgetLogger,
    appConfigDataCache: AppConfigCache,
    vehicleDataCache: VehicleDataCache,
    vehicleStateDataCache: VehicleStateCache,
    widgetErrorMessageCache: WidgetErrorCache
) : BaseWidgetViewModel(widgetLogger = widgetLogger) {


    private val combinedScreenState: StateFlow<TaldeRixScreenState> = combine(
        appConfigDataCache.dataFlow,
        vehicleDataCache.dataFlow,
        vehicleStateDataCache.dataFlow,
        widgetErrorMessageCache.dataFlow,
        refreshTrigger,
        ::produceUiState
    ).catch { cause ->
        logger("catch called on combinedScreenState in BMWTaldeRixViewModel: cause:  ${cause.cause} message: ${cause.message}")
        // Falls back to an error state built from the last cached data
        emit(
            produceErrorState(
                vehicleDataCache.load(),
                appConfigDataCache.load(),
                WidgetError.WidgetSpecificError.None,
                WidgetError.GeneralError.Unexpected
            )
        )
    }.onCompletion { cause ->
        logger("Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
    }.onEach {
        reloadUi()
    }.stateIn(
        this,
        SharingStarted.Eagerly,
        logged(
            createInitialState().also { reloadUi() },
            "Loading state is starting with initial value for BMWTaldeRix"
        )
    )

    private fun produceUiState(
        appConfigDataModel: AppConfigDataModel?,
        vehicleDataModel: VehicleDataModel?,
        vehicleStateDataModel: VehicleStateDataModel?,
        widgetErrorMessage: String?,
        showError: Boolean
    ): TaldeRixScreenState {
        logger("produceUiState for BMWTaldeRixViewModel started")
        val widgetSpecificError =
            widgetAppErrorProvider.getWidgetSpecificError(vehicleDataModel, vehicleStateDataModel)
        logger("WidgetSpecificError in BMWTaldeRixViewModel: $widgetSpecificError")
        val generalError =
            widgetAppErrorProvider.getGeneralError(vehicleDataModel, widgetErrorMessage)
        logger("GeneralError in BMWTaldeRixViewModel: $generalError")

        val screenState = if (generalError == WidgetError.GeneralError.None) {
            if (widgetSpecificError == WidgetError.WidgetSpecificError.None) {
                logged(
                    produceSuccessState(
                        vehicleStateDataModel = requireNotNull(vehicleStateDataModel),
                        vehicleDataModel = requireNotNull(vehicleDataModel),
                        appConfigDataModel = requireNotNull(appConfigDataModel)
                    ),
                    "produceSuccessState called vehicleStateDataModel: $vehicleStateDataModel vehicleDataModel: $vehicleDataModel appConfigDataModel: $appConfigDataModel"
                )
            } else {
                logged(
                    produceErrorState(
                        vehicleDataModel,
                        appConfigDataModel,
                        widgetSpecificError,
                        generalError
                    ),
                    "Widget specific error for BMWTaldeRixViewModel"
                )
            }
        } else {
            logged(
                produceErrorState(
                    vehicleDataModel,
                    appConfigDataModel,
                    widgetSpecificError,
                    generalError
                ),
                "Error state is called for BMWTaldeRixViewModel"
            )
        }
        return screenState
    }

    private fun trackNavigation(isChargingPlan: Boolean) {
        if (isChargingPlan) {
            countlyAnalytics.trackEvent("customer navigates to charging plan", "native widget:inbound link")
        } else {
            countlyAnalytics.trackEvent("customer navigates to vehicle tab", "native widget:inbound link")
        }
    }

    fun getCombinedScreenState(): StateFlow<TaldeRixScreenState> {
        return combinedScreenState
    }

    fun startPeriodicalDataFetch() {
        logged(
            logged(
                vehicleStateUseCase.execute(Unit).onEach {
                    refreshData()
                    reloadUi()
                    val widgetTypes = generalWidgetManager.getActiveWidgetTypes()
                    // Other active vehicle widgets are refreshed together with this one
                    if (widgetTypes.contains(WidgetType.VehicleStatus)) {
                        ServiceContainer.getWidgetViewModels().getVehicleStatusViewModel().reloadUi()
                        ServiceContainer.getWidgetViewModels().getVehicleStatusViewModel().refreshData()
                    }
                    if (widgetTypes.contains(WidgetType.VehicleOverview)) {
                        ServiceContainer.getWidgetViewModels().getVehicleOverviewViewModel().reloadUi()
                        ServiceContainer.getWidgetViewModels().getVehicleOverviewViewModel().refreshData()
                    }
                },
                "on Each called in startPeriodicalDataFetchForBMWTaldeRixWidget"
            ).launchCatching(this) { error ->
                logger("startPeriodicalDataFetchForBMWTaldeRixWidget error message: ${error.message} cause: ${error.cause}")
            },
            "startPeriodicalDataFetchForBMWTaldeRixWidget is called"
        )
    }

    fun startWorkManager() {
        updateBMWTaldeRix.enqueueWork()
        logged(Unit, "Work manager is called for BMWTaldeRix")
    }

    private fun produceErrorState(
        vehicleDataModel: VehicleDataModel?,
        appConfigDataModel: AppConfigDataModel?,
        widgetSpecificError: WidgetError.WidgetSpecificError,
        generalError: WidgetError.GeneralError?
    ): TaldeRixScreenState.Error {
        // A general error takes precedence over the widget specific one
        val errorMessage = stringManager.getErrorText(
            generalError.takeIf { it != WidgetError.GeneralError.None } ?: widgetSpecificError,
            Brand.BmwBrand
        )
        val backgroundImage = buildDefaultBitmap()
        val placeholderBitmap = buildGradientBitmap(
            appConfigDataModel?.getThemeColors()?.getPrimaryColor(),
            appConfigDataModel?.getThemeColors()?.getSecondaryColor(),
            vehicleDataModel?.getVehicleAttributes()?.getBodyColor()
        )
        val placeholderBackground = buildOverlayBitmap()
        val deepLink = buildDeepLink(false)
        val placeholder = WidgetPlaceholder(placeholderBitmap, deepLink, placeholderBackground) {
            trackNavigation(false)
        }

        return TaldeRixScreenState.Error(errorMessage, backgroundImage, placeholder)
    }

    private fun produceSuccessState(
        vehicleStateDataModel: VehicleStateDataModel,
        vehicleDataModel: VehicleDataModel,
        appConfigDataModel: AppConfigDataModel
    ): TaldeRixScreenState.Success {
        val bitmapFont = buildIcon(vehicleDataModel.driveTrainType)
        val bitmap = buildDriveTrainIcon(vehicleDataModel.driveTrainType, vehicleStateDataModel)
        val modelName = vehicleDataModel.modelName
        val taldeRix = unitConversionProvider.convertToMiles(
            getTaldeRix(
                vehicleStateDataModel,
                appConfigDataModel,
                vehicleDataModel
            ) ?: "",
            appConfigDataModel.distanceUnitType == DistanceUnit.Kilometers
        )
        val distanceUnitType = distanceUnit(appConfigDataModel.distanceUnitType)
        val remainingDistanceFuel = getRemainingDistanceFuel(
            vehicleStateDataModel,
            appConfigDataModel,
            vehicleDataModel
        )
        val remainingElectricPercent = getRemainingElectricPercent(
            vehicleStateDataModel,
            appConfigDataModel,
            vehicleDataModel
        )
        val lastUpdatedAtMonth = dateManager.getMonthLabel(vehicleStateDataModel.lastUpdatedAt)
        val lastUpdatedAtTimeWithDate = dateManager.formatRelativeDate(vehicleStateDataModel.lastUpdatedAt)
        val placeholderBitmap = buildGradientBitmap(
            appConfigDataModel.getThemeColors().getPrimaryColor(),
            appConfigDataModel.getThemeColors().getSecondaryColor(),
            vehicleDataModel.getVehicleAttributes().getBodyColor()
        )
        val placeholderBackground = buildOverlayBitmap()
        val startChargingPlan = buildDeepLink(
            vehicleStateDataModel.electricChargingState?.isResEnabled ?: false
        )
        val placeholder = WidgetPlaceholder(placeholderBitmap, startChargingPlan, placeholderBackground) {
            trackNavigation(vehicleStateDataModel.electricChargingState?.isResEnabled ?: false)
        }
        return TaldeRixScreenState.Success(
            bitmapFont,
            bitmap,
            modelName,
            taldeRix,
            distanceUnitType,
            remainingDistanceFuel,
            remainingElectricPercent,
            lastUpdatedAtMonth,
            lastUpdatedAtTimeWithDate,
            placeholder
        )
    }

    private fun buildDefaultBitmap(): ByteArray {
        return backgroundProvider.drawSolidBackground(
            155f,
            155f,
            20f
        )
    }

    private fun buildOverlayBitmap(): ByteArray {
        return backgroundProvider.drawOverlay(155f, 155f, 20f)
    }

    private fun buildDriveTrainIcon(
        driveTrainType: PowertrainType,
        vehicleStateDataModel: VehicleStateDataModel
    ): ByteArray? {
        return when (driveTrainType) {
            PowertrainType.Electric, PowertrainType.ElectricWithRangeExtender, PowertrainType.PluginHybrid -> {
                buildIconBitmap(vehicleStateDataModel)
            }

            PowertrainType.Combustion, PowertrainType.Hybrid, PowertrainType.MildHybrid, PowertrainType.NotSet -> null
        }
    }

    private fun buildIconBitmap(vehicleStateDataModel: VehicleStateDataModel): ByteArray? {
        val chargingState = vehicleStateDataModel.electricChargingState ?: return null
        val chargingStatus = chargingState.chargingStatus

        val isCharging = iconManager.isChargerConnected(vehicleStateDataModel.electricChargingState)
        val remainingElectricRange = iconManager.getFontIcon(chargingStatus, isCharging, Brand.BmwBrand)

        val isResEnabled = chargingState.isResEnabled ?: false
        return iconManager.overlayImages(
            isResEnabled,
            20f,
            remainingElectricRange,
            Brand.BmwBrand
        )
    }

    private fun buildGradientBitmap(
        primaryColor: Long?,
        secondaryColor: Long?,
        bodyColor: Long?
    ): ByteArray {
        return backgroundProvider.drawGradientBackground(
            WidgetColorDataModel(primaryColor, secondaryColor, bodyColor),
            155f,
            155f,
            Brand.BmwBrand,
            20f
        )
    }

    private fun buildIcon(driveTrainType: PowertrainType): ByteArray? {
        return when (driveTrainType) {
            PowertrainType.Combustion, PowertrainType.Hybrid, PowertrainType.MildHybrid,
            PowertrainType.PluginHybrid, PowertrainType.ElectricWithRangeExtender -> {
                bitmapManager.createIconBytes(20, 20, Brand.BmwBrand, "")
            }

            PowertrainType.Electric, PowertrainType.NotSet -> null
        }
    }

    private fun getRemainingElectricPercent(
        vehicleStateDataModelUpdate: VehicleStateDataModel,
        appConfigState: AppConfigDataModel,
        vehicleDataModel: VehicleDataModel,
    ): String? {
        val valueMap = taldeRixDataProvider.buildValueMap(
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelLiters != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelPercent != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.getRemainingRange() != null,
            vehicleStateDataModelUpdate.electricChargingState?.chargingLevelPercent != null,
            vehicleStateDataModelUpdate.electricChargingState?.getRemainingRange() != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelLiters,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelPercent,
            vehicleStateDataModelUpdate.combustionFuelLevel?.getRemainingRange()?.getValue(),
            vehicleStateDataModelUpdate.electricChargingState?.getRemainingRange()?.getValue(),
            vehicleStateDataModelUpdate.electricChargingState?.chargingLevelPercent
        )
        val electricValues = taldeRixDataProvider.formatElectricValues(
            taldeRixDataProvider.isElectricDataAvailable(
                vehicleStateDataModelUpdate.electricChargingState,
                vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true
            ),
            vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true,
            valueMap
        )
        val rangeExtenderValues = taldeRixDataProvider.formatHybridValues(
            taldeRixDataProvider.isElectricDataAvailable(
                vehicleStateDataModelUpdate.electricChargingState,
                vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true
            ),
            vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true,
            true,
            appConfigState.distanceUnitType == DistanceUnit.Kilometers,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        val pluginHybridValues = taldeRixDataProvider.formatHybridValues(
            taldeRixDataProvider.isElectricDataAvailable(
                vehicleStateDataModelUpdate.electricChargingState,
                vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true
            ),
            vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true,
            false,
            appConfigState.distanceUnitType == DistanceUnit.Kilometers,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        return when (vehicleDataModel.driveTrainType) {
            PowertrainType.ElectricWithRangeExtender -> rangeExtenderValues["remainingElectricPercent"]
            PowertrainType.PluginHybrid -> pluginHybridValues["remainingElectricPercent"]
            PowertrainType.Electric -> electricValues["remainingElectricPercent"]
            else -> null
        }
    }

    private fun getRemainingDistanceFuel(
        vehicleStateDataModelUpdate: VehicleStateDataModel,
        appConfigState: AppConfigDataModel,
        vehicleDataModel: VehicleDataModel,
    ): String? {
        val valueMap = taldeRixDataProvider.buildValueMap(
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelLiters != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelPercent != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.getRemainingRange() != null,
            vehicleStateDataModelUpdate.electricChargingState?.chargingLevelPercent != null,
            vehicleStateDataModelUpdate.electricChargingState?.getRemainingRange() != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelLiters,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelPercent,
            vehicleStateDataModelUpdate.combustionFuelLevel?.getRemainingRange()?.getValue(),
            vehicleStateDataModelUpdate.electricChargingState?.getRemainingRange()?.getValue(),
            vehicleStateDataModelUpdate.electricChargingState?.chargingLevelPercent
        )
        val combustionValues = taldeRixDataProvider.formatCombustionValues(
            vehicleDataModel.getModuleType() == ModuleType.Atm1,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        val rangeExtenderValues = taldeRixDataProvider.formatHybridValues(
            taldeRixDataProvider.isElectricDataAvailable(
                vehicleStateDataModelUpdate.electricChargingState,
                vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true
            ),
            vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true,
            true,
            appConfigState.distanceUnitType == DistanceUnit.Kilometers,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        val pluginHybridValues = taldeRixDataProvider.formatHybridValues(
            taldeRixDataProvider.isElectricDataAvailable(
                vehicleStateDataModelUpdate.electricChargingState,
                vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true
            ),
            vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true,
            false,
            appConfigState.distanceUnitType == DistanceUnit.Kilometers,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        return when (vehicleDataModel.driveTrainType) {
            PowertrainType.Combustion, PowertrainType.Hybrid, PowertrainType.MildHybrid ->
                combustionValues["remainingDistanceFuel"]
            PowertrainType.ElectricWithRangeExtender -> rangeExtenderValues["remainingDistanceFuel"]
            PowertrainType.PluginHybrid -> pluginHybridValues["remainingDistanceFuel"]
            else -> null
        }
    }

    private fun getTaldeRix(
        vehicleStateDataModelUpdate: VehicleStateDataModel,
        appConfigState: AppConfigDataModel,
        vehicleDataModel: VehicleDataModel,
    ): String? {
        val isElectricDataAvailable = taldeRixDataProvider.isElectricDataAvailable(
            vehicleStateDataModelUpdate.electricChargingState,
            vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true
        )
        val isResEnabled = vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true
        val valueMap = taldeRixDataProvider.buildValueMap(
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelLiters != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelPercent != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.getRemainingRange() != null,
            vehicleStateDataModelUpdate.electricChargingState?.chargingLevelPercent != null,
            vehicleStateDataModelUpdate.electricChargingState?.getRemainingRange() != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelLiters,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelPercent,
            vehicleStateDataModelUpdate.combustionFuelLevel?.getRemainingRange()?.getValue(),
            vehicleStateDataModelUpdate.electricChargingState?.getRemainingRange()?.getValue(),
            vehicleStateDataModelUpdate.electricChargingState?.chargingLevelPercent
        )
        val combustionValues = taldeRixDataProvider.formatCombustionValues(
            vehicleDataModel.getModuleType() == ModuleType.Atm1,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        val electricValues = taldeRixDataProvider.formatElectricValues(
            isElectricDataAvailable,
            vehicleStateDataModelUpdate.electricChargingState?.isResEnabled == true,
            valueMap
        )
        val rangeExtenderValues = taldeRixDataProvider.formatHybridValues(
            isElectricDataAvailable,
            isResEnabled,
            true,
            appConfigState.distanceUnitType == DistanceUnit.Kilometers,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        val pluginHybridValues = taldeRixDataProvider.formatHybridValues(
            isElectricDataAvailable,
            isResEnabled,
            false,
            appConfigState.distanceUnitType == DistanceUnit.Kilometers,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        return when (vehicleDataModel.driveTrainType) {
            PowertrainType.Combustion, PowertrainType.Hybrid, PowertrainType.MildHybrid ->
                combustionValues["taldeRix"]
            PowertrainType.Electric -> electricValues["taldeRix"]
            PowertrainType.ElectricWithRangeExtender -> rangeExtenderValues["taldeRix"]
            PowertrainType.NotSet -> throw Exception("DriveTrainType not set")
            PowertrainType.PluginHybrid -> pluginHybridValues["taldeRix"]
        }
    }

    private fun buildDeepLink(isChargingPlan: Boolean): String {
        return if (isChargingPlan)
            schemeManager.label() + "://route/vehicle/charging_plan?source=nativeWidget"
        else
            schemeManager.label() + "://route/vehicle?source=nativeWidget"
    }

    private fun createInitialState(): TaldeRixScreenState.Loading =
        TaldeRixScreenState.Loading(
            WidgetPlaceholder(
                bitmap = backgroundProvider.drawLoadingBackground(
                    155f,
                    155f,
                    Brand.BmwBrand,
                    20f
                ),
                bitmapBackGround = backgroundProvider.drawOverlay(
                    155f,
                    155f,
                    20f
                ),
            )
        )

    override fun reloadUi() {
        widgetLogger.log("ReloadBMWTaldeRixWidgetUi called")

        launch {
            widgetRefreshManager.refreshWidget(this@TaldeRixViewModel)
        }
    }
}

/*
 * Turns four cache flows and a toggle flow into one screen state for a widget, and asks the
 * refresh handler to redraw whenever a new state arrives. The combine block calls produceUiState.
 * That method checks for a general error and a widget-specific error, then builds either a Success
 * state from the three data models or an Error state. Any exception on the way becomes an Error
 * state with ThrowableError. Success rendering takes icons and backgrounds from the renderers and
 * picks the range, fuel and electric-percent strings from one analytics-mapper map per powertrain
 * type. startPeriodicalDataFetch and startWorkManager are the outside triggers that bring in new
 * data or schedule background work.
 */
package talderix

import app.analytics.countly.CountlyAnalytics
import vehicle.mapping.DistanceUnit2 as DistanceUnit
import vehicle.mapping.VolumeUnit
import app.image.BaseUseCase
import app.image.WidgetScope
import app.image.launchWith
import data.cache.AppConfigCache
import data.cache.VehicleDataCache
import data.cache.VehicleStateCache
import data.cache.WidgetErrorCache
import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType
import app.di.ServiceContainer
import app.widget11.distanceUnit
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
import app.network.error.WidgetDataSource
import app.network.error.WidgetState
import app.network.error.WidgetStringProvider
import app.widget10.BitmapManager
import app.widget10.DateFormatter
import app.widget10.WidgetImageRenderer
import app.widget10.LabelProvider
import app.widget10.AnalyticsMapper
import app.widget10.UnitConverter
import app.widget10.WidgetGradientRenderer
import app.widget10.WidgetTypeProvider
import app.widget10.WidgetUpdateHandler
import workscheduler.BMWTaldeRixTask

/**
 * Inherits a coroutine scope from WidgetScope, and stateIn, launch and launchWith all run in it,
 * so its lifetime bounds the state collection, the periodic fetch and every reloadUi launch. The
 * four cache parameters are not stored as fields; they are read only by the combinedScreenState
 * initializer, and the catch fallback lambda captures vehicleDataCache and appConfigDataCache.
 */
class TaldeRixViewModel(
    private val bitmapManager: BitmapManager,
    private val iconManager: WidgetImageRenderer,
    private val vehicleStateUseCase: BaseUseCase<Unit, Unit>,
    private val taldeRixDataProvider: AnalyticsMapper,
    private val dateManager: DateFormatter,
    private val stringManager: WidgetStringProvider,
    private val backgroundProvider: WidgetGradientRenderer,
    private var countlyAnalytics: CountlyAnalytics,
    private val schemeManager: LabelProvider,
    private val unitConversionProvider: UnitConverter,
    private var widgetAppErrorProvider: WidgetDataSource,
    private val updateBMWTaldeRix: BMWTaldeRixTask,
    private val generalWidgetManager: WidgetTypeProvider,
    private var widgetRefreshManager: WidgetUpdateHandler,
    private val widgetLogger: WidgetLogger,
    appConfigDataCache: AppConfigCache,
    vehicleDataCache: VehicleDataCache,
    vehicleStateDataCache: VehicleStateCache,
    widgetErrorMessageCache: WidgetErrorCache
) : WidgetScope(widgetLogger = widgetLogger) {


    /**
     * combine emits only after every one of the five inputs has produced a first value, and
     * afterwards on any input change. Example: a new vehicle state arriving while app config,
     * vehicle data, error message and toggle stay the same reruns produceUiState with the new
     * state and the four latest other values.
     */
    private val combinedScreenState: StateFlow<TaldeRixScreenState> = combine(
        appConfigDataCache.dataFlow,
        vehicleDataCache.dataFlow,
        vehicleStateDataCache.dataFlow,
        widgetErrorMessageCache.dataFlow,
        toggled,
    ) { appConfigDataModel, vehicleDataModel, vehicleStateDataModel, widgetErrorMessage, showError ->
        try {
            // The exceptions caught here include the IllegalArgumentException from requireNotNull
            // in produceUiState and the NotSet exception from getTaldeRix. Catching them inside
            // the transform keeps the flow running, so later cache emissions still produce states.
            // Only an exception outside this try, such as one from a cache flow or from
            // produceErrorState itself, reaches the catch operator below, after which the flow
            // completes.
            produceUiState(appConfigDataModel, vehicleDataModel, vehicleStateDataModel, widgetErrorMessage, showError)
        } catch (cause: Exception) {
            log("produceUiState failed in BMWTaldeRixViewModel: cause:  ${cause.cause} message: ${cause.message}")
            // Uses this emission's models, which may be null; produceErrorState reads them only
            // through safe calls.
            produceErrorState(
                vehicleDataModel,
                appConfigDataModel,
                WidgetState.WidgetStatus.NoWidgetSpecificError,
                WidgetState.WidgetError.ThrowableError
            )
        }
    }.catch { cause ->
        log("catch called on combinedScreenState in BMWTaldeRixViewModel: cause:  ${cause.cause} message: ${cause.message}")
        // Falls back to an error state built from the last cached data
        emit(
            produceErrorState(
                vehicleDataCache.load(),
                appConfigDataCache.load(),
                WidgetState.WidgetStatus.NoWidgetSpecificError,
                WidgetState.WidgetError.ThrowableError
            )
        )
    }.onCompletion { cause ->
        log("Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
    }.onEach {
        // Runs for every upstream value before stateIn's equality conflation, so a redraw is
        // requested even when the new state equals the previous one. The initial Loading value
        // also calls reloadUi once at construction, because Eagerly starts collecting at once but
        // the first combined value must wait for all five inputs.
        reloadUi()
    }.stateIn(
        this,
        SharingStarted.Eagerly,
        logAndReturn(
            createInitialState().also { reloadUi() },
            "Loading state is starting with initial value for BMWTaldeRix"
        )
    )

    /**
     * A Success state needs both checks to pass: the general error must be NoGeneralWidgetError
     * and the specific status must be NoWidgetSpecificError. Any other pair leads to
     * produceErrorState.
     */
    private fun produceUiState(
        appConfigDataModel: AppConfigDataModel?,
        vehicleDataModel: VehicleDataModel?,
        vehicleStateDataModel: VehicleStateDataModel?,
        widgetErrorMessage: String?,
        showError: Boolean
    ): TaldeRixScreenState {
        log("produceUiState for BMWTaldeRixViewModel started")
        // The specific status comes from vehicle data and vehicle state. The general error below
        // comes from vehicle data and the cached error message, with a null message passed on as
        // an empty string.
        val widgetSpecificError =
            widgetAppErrorProvider.getLscStatus(vehicleDataModel, vehicleStateDataModel)
        log("WidgetSpecificError in BMWTaldeRixViewModel: $widgetSpecificError")
        val generalError =
            widgetAppErrorProvider.getWidgetError(vehicleDataModel, widgetErrorMessage ?: "")
        log("GeneralError in BMWTaldeRixViewModel: $generalError")

        // Both error branches build the same Error state and differ only in log text. Precedence
        // between the two errors is settled inside produceErrorState, not here.
        val screenState = if (generalError == WidgetState.WidgetError.NoGeneralWidgetError) {
            if (widgetSpecificError == WidgetState.WidgetStatus.NoWidgetSpecificError) {
                // requireNotNull assumes the error provider reports an error whenever a model is
                // missing. If a model is still null, it throws and the combine block turns that
                // into a ThrowableError state.
                logAndReturn(
                    produceSuccessState(
                        vehicleStateDataModel = requireNotNull(vehicleStateDataModel),
                        vehicleDataModel = requireNotNull(vehicleDataModel),
                        appConfigDataModel = requireNotNull(appConfigDataModel)
                    ),
                    "produceSuccessState called vehicleStateDataModel: $vehicleStateDataModel vehicleDataModel: $vehicleDataModel appConfigDataModel: $appConfigDataModel"
                )
            } else {
                logAndReturn(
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
            logAndReturn(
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

    /**
     * Sends one of two fixed analytics events when a placeholder's click callback runs. The
     * callers pass the same flag they give buildDeepLink, so the event matches the link.
     */
    private fun trackNavigation(isChargingPlan: Boolean) {
        if (isChargingPlan) {
            countlyAnalytics.trackEvent("customer navigates to charging plan", "native widget:inbound link")
        } else {
            countlyAnalytics.trackEvent("customer navigates to vehicle tab", "native widget:inbound link")
        }
    }

    /**
     * Returns the eagerly started state; every caller shares the same single upstream collection.
     */
    fun getCombinedScreenState(): StateFlow<TaldeRixScreenState> {
        return combinedScreenState
    }

    /**
     * Collects the use case's flow in this scope. Each emission triggers toggle and reloadUi here,
     * and also in the vehicle status and overview view models when those widget types are active.
     * Errors are only logged by the launchWith handler, and a failing flow ends this collection.
     * The value returned by the outer logAndReturn is discarded.
     */
    fun startPeriodicalDataFetch() {
        logAndReturn(
            logAndReturn(
                vehicleStateUseCase.execute(Unit).onEach {
                    // toggled, from the same base class, is one of the inputs of
                    // combinedScreenState, so it is the only combine input this method touches
                    // directly.
                    toggle()
                    reloadUi()
                    // Widget types are read again on each emission, so widgets added or removed
                    // after the fetch started are taken into account.
                    val widgetTypes = generalWidgetManager.getWidgetTypes()
                    // Other active vehicle widgets are refreshed together with this one
                    if (widgetTypes.contains(WidgetType.VehicleStatus)) {
                        // The other view models are reached through the global
                        // ServiceContainer.manager rather than injected. For them reloadUi runs
                        // before toggle, the reverse of the order used for this widget above.
                        ServiceContainer.manager.vehicleStatusViewModel.reloadUi()
                        ServiceContainer.manager.vehicleStatusViewModel.toggle()
                    }
                    if (widgetTypes.contains(WidgetType.VehicleOverview)) {
                        ServiceContainer.manager.vehicleOverviewViewModel.reloadUi()
                        ServiceContainer.manager.vehicleOverviewViewModel.toggle()
                    }
                },
                "on Each called in startPeriodicalDataFetchForBMWTaldeRixWidget"
            ).launchWith(this) { error ->
                log("startPeriodicalDataFetchForBMWTaldeRixWidget error message: ${error.message} cause: ${error.cause}")
            },
            "startPeriodicalDataFetchForBMWTaldeRixWidget is called"
        )
    }

    /**
     * Enqueues the injected background task; the logAndReturn call only logs and its result is
     * dropped.
     */
    fun startWorkManager() {
        updateBMWTaldeRix.enqueueWork()
        logAndReturn(Unit, "Work manager is called for BMWTaldeRix")
    }

    /**
     * Builds the Error state for both error paths and for both exception fallbacks, so it must
     * accept null models; colours become null through safe calls. Example: a null or
     * NoGeneralWidgetError general error with any specific status gives the specific status's
     * text, while any other general error gives its own text. The placeholder always links to the
     * vehicle tab and tracks that event, never the charging plan.
     */
    private fun produceErrorState(
        vehicleDataModel: VehicleDataModel?,
        appConfigDataModel: AppConfigDataModel?,
        widgetSpecificError: WidgetState.WidgetStatus,
        generalError: WidgetState.WidgetError?
    ): TaldeRixScreenState.Error {
        // A general error takes precedence over the widget specific one
        val errorMessage = stringManager.getWidgetErrorText(
            generalError.takeIf { it != WidgetState.WidgetError.NoGeneralWidgetError } ?: widgetSpecificError,
            Brand.BmwBrand
        )
        // Pairs a solid background with the same gradient placeholder and overlay that the Success
        // state uses.
        val backgroundImage = buildDefaultBitmap()
        val placeholderBitmap = buildGradientBitmap(
            appConfigDataModel?.vehicleThemeType?.persistentAccent,
            appConfigDataModel?.vehicleThemeType?.gradientColor,
            vehicleDataModel?.attributes?.color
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
        // The font icon exists for Combustion, Hybrid, MildHybrid, PluginHybrid and
        // ElectricWithRangeExtender. The charging icon on the next line exists only for Electric,
        // ElectricWithRangeExtender and PluginHybrid, so those last two get both icons.
        val bitmapFont = buildIcon(vehicleDataModel.driveTrainType)
        val bitmap = buildDriveTrainIcon(vehicleDataModel.driveTrainType, vehicleStateDataModel)
        val modelName = vehicleDataModel.modelName
        // A null from getTaldeRix becomes an empty string before conversion, and the boolean tells
        // convertToMiles whether the user's unit is kilometres. getTaldeRix throws for NotSet,
        // which aborts the whole Success state.
        val taldeRix = unitConversionProvider.convertToMiles(
            getTaldeRix(
                vehicleStateDataModel,
                appConfigDataModel,
                vehicleDataModel
            ) ?: "",
            appConfigDataModel.distanceUnitType == DistanceUnit.Kilometers
        )
        // The label comes from the same setting as the conversion flag above, so the label matches
        // the converted value.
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
        val lastUpdatedAtMonth = dateManager.getMonthLabel()
        // The relative date uses the state's own timestamp, while the month label takes no input.
        val lastUpdatedAtTimeWithDate = dateManager.formatRelativeDate(vehicleStateDataModel.lastUpdatedAt)
        val placeholderBitmap = buildGradientBitmap(
            appConfigDataModel.vehicleThemeType.persistentAccent,
            appConfigDataModel.vehicleThemeType.gradientColor,
            vehicleDataModel.attributes.color
        )
        val placeholderBackground = buildOverlayBitmap()
        // A null isResEnabled counts as false, and true sends the tap to the charging plan. The
        // click callback below repeats the same check, so the tracked event matches the link.
        val startChargingPlan = buildDeepLink(
            vehicleStateDataModel.isResEnabled ?: false
        )
        val placeholder = WidgetPlaceholder(placeholderBitmap, startChargingPlan, placeholderBackground) {
            trackNavigation(vehicleStateDataModel.isResEnabled ?: false)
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

    /**
     * Every background builder and createInitialState pass the same values 155f, 155f and 20f.
     * Changing one call without the others would draw the layers with mismatched parameters.
     */
    private fun buildDefaultBitmap(): ByteArray {
        return backgroundProvider.drawSolidBackground(
            155f,
            155f,
            20f
        )
    }

    /**
     * The same overlay is used by the Error and Success states, and the same call appears in the
     * Loading state.
     */
    private fun buildOverlayBitmap(): ByteArray {
        return backgroundProvider.widgetGradientBackground(155f, 155f, 20f)
    }

    /**
     * Exhaustive when over PowertrainType: a new enum constant will not compile until it is placed
     * in a branch. Drivetrains that cannot charge get a null icon.
     */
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
        // Without a charging state there is no icon, even for an Electric vehicle.
        val chargingState = vehicleStateDataModel.electricChargingState ?: return null
        val chargingStatus = chargingState.chargingStatus

        // The result of canRender is passed to render as the charging flag.
        val isCharging = iconManager.canRender(vehicleStateDataModel.electricChargingState)
        val remainingElectricRange = iconManager.render(chargingStatus, isCharging, Brand.BmwBrand)

        // A null flag is treated as false, the same rule used everywhere isResEnabled is read.
        val isResEnabled = vehicleStateDataModel.isResEnabled ?: false
        return iconManager.renderToBytes(
            isResEnabled,
            20f,
            remainingElectricRange,
            Brand.BmwBrand
        )
    }

    /**
     * Packs the three nullable colours into one WidgetColorDataModel; nulls go to the renderer
     * unchanged.
     */
    private fun buildGradientBitmap(
        primaryColor: Long?,
        secondaryColor: Long?,
        bodyColor: Long?
    ): ByteArray {
        return backgroundProvider.drawSegmentedBar(
            WidgetColorDataModel(primaryColor, secondaryColor, bodyColor),
            155f,
            155f,
            Brand.BmwBrand,
            20f
        )
    }

    /**
     * Returns the font icon for every drivetrain except Electric and NotSet. Like
     * buildDriveTrainIcon, the when must cover each enum constant.
     */
    private fun buildIcon(driveTrainType: PowertrainType): ByteArray? {
        return when (driveTrainType) {
            PowertrainType.Combustion, PowertrainType.Hybrid, PowertrainType.MildHybrid,
            PowertrainType.PluginHybrid, PowertrainType.ElectricWithRangeExtender -> {
                bitmapManager.getFontIcon(20, 20, Brand.BmwBrand, "")
            }

            PowertrainType.Electric, PowertrainType.NotSet -> null
        }
    }

    /**
     * Builds the metric map, derives three candidate maps from it, then reads one key chosen by
     * drivetrain. All three maps are computed although only one is used. Combustion, Hybrid,
     * MildHybrid and NotSet return null, so no electric percentage is given for them.
     */
    private fun getRemainingElectricPercent(
        vehicleStateDataModelUpdate: VehicleStateDataModel,
        appConfigState: AppConfigDataModel,
        vehicleDataModel: VehicleDataModel,
    ): String? {
        // Each of the first five booleans says whether the matching raw value below is non-null.
        // Ranges are always read in kilometres, whatever the display unit, and the unit flags go
        // to the later builders instead.
        val valueMap = taldeRixDataProvider.buildMetrics(
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelLiters != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelPercent != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.range != null,
            vehicleStateDataModelUpdate.electricChargingState?.chargingLevelPercent != null,
            vehicleStateDataModelUpdate.electricChargingState?.range != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelLiters,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelPercent,
            vehicleStateDataModelUpdate.combustionFuelLevel?.range?.kilometers,
            vehicleStateDataModelUpdate.electricChargingState?.range?.kilometers,
            vehicleStateDataModelUpdate.electricChargingState?.chargingLevelPercent
        )
        // shouldTrackEvent combines the charging state with the isResEnabled flag, and its result
        // is the first argument to every session and consent builder in these helpers.
        val electricValues = taldeRixDataProvider.buildSessionParams(
            taldeRixDataProvider.shouldTrackEvent(
                vehicleStateDataModelUpdate.electricChargingState,
                vehicleStateDataModelUpdate.isResEnabled == true
            ),
            vehicleStateDataModelUpdate.isResEnabled == true,
            valueMap
        )
        // The third argument separates the range-extender map (true) from the plug-in hybrid map
        // (false); all other arguments are the same.
        val rangeExtenderValues = taldeRixDataProvider.buildConsentParams(
            taldeRixDataProvider.shouldTrackEvent(
                vehicleStateDataModelUpdate.electricChargingState,
                vehicleStateDataModelUpdate.isResEnabled == true
            ),
            vehicleStateDataModelUpdate.isResEnabled == true,
            true,
            appConfigState.distanceUnitType == DistanceUnit.Kilometers,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        val pluginHybridValues = taldeRixDataProvider.buildConsentParams(
            taldeRixDataProvider.shouldTrackEvent(
                vehicleStateDataModelUpdate.electricChargingState,
                vehicleStateDataModelUpdate.isResEnabled == true
            ),
            vehicleStateDataModelUpdate.isResEnabled == true,
            false,
            appConfigState.distanceUnitType == DistanceUnit.Kilometers,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        // A missing key in the chosen map also yields null.
        return when (vehicleDataModel.driveTrainType) {
            PowertrainType.ElectricWithRangeExtender -> rangeExtenderValues["remainingElectricPercent"]
            PowertrainType.PluginHybrid -> pluginHybridValues["remainingElectricPercent"]
            PowertrainType.Electric -> electricValues["remainingElectricPercent"]
            else -> null
        }
    }

    /**
     * Same pattern for the fuel-side value: Combustion, Hybrid and MildHybrid read the device map,
     * and Electric and NotSet return null.
     */
    private fun getRemainingDistanceFuel(
        vehicleStateDataModelUpdate: VehicleStateDataModel,
        appConfigState: AppConfigDataModel,
        vehicleDataModel: VehicleDataModel,
    ): String? {
        val valueMap = taldeRixDataProvider.buildMetrics(
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelLiters != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelPercent != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.range != null,
            vehicleStateDataModelUpdate.electricChargingState?.chargingLevelPercent != null,
            vehicleStateDataModelUpdate.electricChargingState?.range != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelLiters,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelPercent,
            vehicleStateDataModelUpdate.combustionFuelLevel?.range?.kilometers,
            vehicleStateDataModelUpdate.electricChargingState?.range?.kilometers,
            vehicleStateDataModelUpdate.electricChargingState?.chargingLevelPercent
        )
        // The device map depends on whether the telematics unit is Atm1 and whether volume is in
        // litres.
        val combustionValues = taldeRixDataProvider.buildDeviceParams(
            vehicleDataModel.telematicsUnitType == ModuleType.Atm1,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        val rangeExtenderValues = taldeRixDataProvider.buildConsentParams(
            taldeRixDataProvider.shouldTrackEvent(
                vehicleStateDataModelUpdate.electricChargingState,
                vehicleStateDataModelUpdate.isResEnabled == true
            ),
            vehicleStateDataModelUpdate.isResEnabled == true,
            true,
            appConfigState.distanceUnitType == DistanceUnit.Kilometers,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        val pluginHybridValues = taldeRixDataProvider.buildConsentParams(
            taldeRixDataProvider.shouldTrackEvent(
                vehicleStateDataModelUpdate.electricChargingState,
                vehicleStateDataModelUpdate.isResEnabled == true
            ),
            vehicleStateDataModelUpdate.isResEnabled == true,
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

    /**
     * Unlike the two helpers above, this one computes shouldTrackEvent once and reuses it. It
     * throws for NotSet instead of returning null, and that exception travels through
     * produceSuccessState to the combine block, which builds a ThrowableError state.
     */
    private fun getTaldeRix(
        vehicleStateDataModelUpdate: VehicleStateDataModel,
        appConfigState: AppConfigDataModel,
        vehicleDataModel: VehicleDataModel,
    ): String? {
        val isElectricDataAvailable = taldeRixDataProvider.shouldTrackEvent(
            vehicleStateDataModelUpdate.electricChargingState,
            vehicleStateDataModelUpdate.isResEnabled == true
        )
        val isResEnabled = vehicleStateDataModelUpdate.isResEnabled == true
        val valueMap = taldeRixDataProvider.buildMetrics(
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelLiters != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelPercent != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.range != null,
            vehicleStateDataModelUpdate.electricChargingState?.chargingLevelPercent != null,
            vehicleStateDataModelUpdate.electricChargingState?.range != null,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelLiters,
            vehicleStateDataModelUpdate.combustionFuelLevel?.remainingFuelPercent,
            vehicleStateDataModelUpdate.combustionFuelLevel?.range?.kilometers,
            vehicleStateDataModelUpdate.electricChargingState?.range?.kilometers,
            vehicleStateDataModelUpdate.electricChargingState?.chargingLevelPercent
        )
        val combustionValues = taldeRixDataProvider.buildDeviceParams(
            vehicleDataModel.telematicsUnitType == ModuleType.Atm1,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        val electricValues = taldeRixDataProvider.buildSessionParams(
            isElectricDataAvailable,
            vehicleStateDataModelUpdate.isResEnabled == true,
            valueMap
        )
        val rangeExtenderValues = taldeRixDataProvider.buildConsentParams(
            isElectricDataAvailable,
            isResEnabled,
            true,
            appConfigState.distanceUnitType == DistanceUnit.Kilometers,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        val pluginHybridValues = taldeRixDataProvider.buildConsentParams(
            isElectricDataAvailable,
            isResEnabled,
            false,
            appConfigState.distanceUnitType == DistanceUnit.Kilometers,
            appConfigState.volumeUnitType == VolumeUnit.Liters,
            valueMap
        )
        // Every drivetrain has its own branch here, so NotSet is the only case that cannot produce
        // a value.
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

    /**
     * Uses drawGradientBar, which takes no colours, so the Loading state needs no model data and
     * can be built before any cache emits. Only the bitmap and background arguments are passed by
     * name.
     */
    private fun createInitialState(): TaldeRixScreenState.Loading =
        TaldeRixScreenState.Loading(
            WidgetPlaceholder(
                bitmap = backgroundProvider.drawGradientBar(
                    155f,
                    155f,
                    Brand.BmwBrand,
                    20f
                ),
                bitmapBackGround = backgroundProvider.widgetGradientBackground(
                    155f,
                    155f,
                    20f
                ),
            )
        )

    /**
     * Overrides the WidgetScope hook. Each call launches a new coroutine, so state emissions,
     * fetch ticks and construction can each start a handleAlarmUpdate run, and nothing here merges
     * them.
     */
    override fun reloadUi() {
        widgetLogger.log("ReloadBMWTaldeRixWidgetUi called")

        launch {
            widgetRefreshManager.handleAlarmUpdate(this@TaldeRixViewModel)
        }
    }
}

/*
 * Builds the display state for a small vehicle widget from four cached data streams plus a loading
 * flag, and requests a widget redraw each time that state changes. The five inputs are combined
 * and passed through produceUiState, which picks a success or an error state. The result is
 * exposed as screenState, which starts with a loading state and begins collecting as soon as the
 * object is constructed. startPeriodicDataFetch drives refreshes from a vehicle state use case and
 * also refreshes the sibling overview and status view models. The private builders turn the cached
 * models into bitmaps, texts and a deep link for the state objects.
 */
package widget.config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType
import app.analytics.countly.CountlyAnalytics
import vehicle.mapping.DistanceUnit2
import vehicle.mapping.VolumeUnit
import data.cache.AppConfigCache
import data.cache.VehicleDataCache
import data.cache.VehicleStateCache
import data.cache.WidgetErrorCache
import app.vehicle.AppConfigDataModel
import app.vehicle.Brand
import app.vehicle.ModuleType
import app.vehicle.PowertrainType
import app.vehicle.VehicleDataModel
import app.vehicle.VehicleStateDataModel
import app.vehicle.WidgetColorDataModel
import app.di.ServiceContainer
import app.logging2.WidgetLogger
import app.widget11.distanceUnit
import app.image.BaseUseCase
import app.image.WidgetScope
import app.image.launchWith
import app.network.error.WidgetDataSource
import app.network.error.WidgetState
import app.network.error.WidgetStringProvider
import app.widget10.AnalyticsMapper
import app.widget10.BitmapManager
import app.widget10.DateFormatter
import app.widget10.WidgetImageRenderer as IconManager
import app.widget10.LabelProvider
import app.widget10.UnitConverter
import app.widget10.WidgetGradientRenderer
import app.widget10.WidgetTypeProvider
import app.widget10.WidgetUpdateHandler
import workscheduler.DispatcherSource

/**
 * The four caches are plain constructor parameters, not fields. They are read only by the property
 * initializers below, and appConfigDataCache is also captured by the catch block for its fallback.
 * stateIn, reloadUi and launchWith all run their coroutines in the scope that WidgetScope supplies
 * as this.
 */
class MiniTaldeRixViewModel(
    private val bitmapManager: BitmapManager,
    private val iconManager: IconManager,
    private val taldeRixDataProvider: AnalyticsMapper,
    private val vehicleStateUseCase: BaseUseCase<Unit, Unit>,
    private val dateManager: DateFormatter,
    private val stringManager: WidgetStringProvider,
    private val schemeManager: LabelProvider,
    private val backgroundProvider: WidgetGradientRenderer,
    private val countlyAnalytics: CountlyAnalytics,
    private val unitConversionProvider: UnitConverter,
    private val updateMiniTaldeRix: DispatcherSource,
    private val widgetAppErrorProvider: WidgetDataSource,
    private val generalWidgetManager: WidgetTypeProvider,
    private val widgetRefreshManager: WidgetUpdateHandler,
    private val widgetLogger: WidgetLogger,
    appConfigDataCache: AppConfigCache,
    vehicleDataCache: VehicleDataCache,
    vehicleStateDataCache: VehicleStateCache,
    widgetErrorMessageCache: WidgetErrorCache
) : WidgetScope(widgetLogger = widgetLogger) {

    /**
     * Re-runs produceUiState whenever any of the five inputs emits, using the latest value of
     * each. Nothing is emitted until every input has emitted at least once. The toggled stream
     * supplies the isLoading argument.
     */
    private val combinedScreenState: Flow<WidgetConfigState> = combine(
        appConfigDataCache.dataFlow,
        vehicleDataCache.dataFlow,
        vehicleStateDataCache.dataFlow,
        widgetErrorMessageCache.dataFlow,
        toggled
    ) { appConfig, vehicleData, vehicleState, generalWidgetError, isLoading ->
        try {
            produceUiState(
                appConfigDataModel = appConfig,
                vehicleDataModel = vehicleData,
                vehicleStateDataModel = vehicleState,
                generalWidgetErrorText = generalWidgetError,
                isLoading = isLoading
            )
        } catch (cause: Exception) {
            // Any Exception from produceUiState becomes a ThrowableError state here, so the flow
            // keeps running instead of terminating. This includes the IllegalArgumentException
            // from its requireNotNull checks and the exception getTaldeRix throws for an unset
            // drivetrain.
            logFunction().invoke("produceUiState failed in MiniTaldeRixViewModel: cause:  ${cause.cause} message: ${cause.message}")
            buildErrorState(
                widgetError = WidgetState.WidgetStatus.NoWidgetSpecificError,
                generalError = WidgetState.WidgetError.ThrowableError,
                appConfigDataModel = appConfig
            )
        }
    }.catch { cause ->
        logFunction().invoke("catch called on combinedScreenState in MiniTaldeRixViewModel: cause:  ${cause.cause} message: ${cause.message}")
        // catch only sees what the try above does not handle, such as failures inside the cache
        // flows or throwables that are not an Exception. After it emits this fallback the upstream
        // has already ended, so later cache changes no longer produce states. The config is read
        // with load() because the combined values are not in reach here.
        val errorState = buildErrorState(
            widgetError = WidgetState.WidgetStatus.NoWidgetSpecificError,
            generalError = WidgetState.WidgetError.ThrowableError,
            appConfigDataModel = appConfigDataCache.load()
        )
        emit(errorState)
    }.onCompletion  {cause ->
        logFunction().invoke("Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
    }.onEach {
        // Runs after every state, including the fallback emitted by catch, so each new state
        // triggers a redraw. The onCompletion log above runs when collection ends, and its cause
        // is null on normal completion.
        reloadUi()
    }

    /**
     * Must stay declared after combinedScreenState, because Kotlin initializes properties in
     * declaration order and stateIn needs that flow during construction. Eagerly starts collecting
     * in this scope at once. The initial value is computed a single time, before any combined
     * state arrives.
     */
    val screenState: StateFlow<WidgetConfigState> = combinedScreenState.stateIn(
        scope = this,
        started = SharingStarted.Eagerly,
        initialValue = createLoadingState().let { loadingState ->
            reloadUi()
            // Building the initial value also requests a redraw, so the widget shows the loading
            // background before all caches have emitted.
            logAndReturn(loadingState, "Loading state is starting with initial value for MiniTaldeRix")
        }
    )

    /**
     * Chooses success only when the general check and the widget-specific check both report no
     * error; every other combination builds an error state. Example: general NoGeneralWidgetError
     * together with a set widget-specific status yields an error state whose text comes from that
     * status.
     */
    private fun produceUiState(
        appConfigDataModel: AppConfigDataModel?,
        vehicleDataModel: VehicleDataModel?,
        vehicleStateDataModel: VehicleStateDataModel?,
        generalWidgetErrorText: String?,
        isLoading: Boolean
    ): WidgetConfigState {

        logFunction().invoke("produceUiState for MiniTaldeRixViewModel started")

        val widgetError: WidgetState.WidgetStatus = widgetAppErrorProvider.getLscStatus(vehicleDataModel, vehicleStateDataModel)
        logFunction().invoke("WidgetSpecificError in MiniTaldeRixViewModel: $widgetError")

        val generalError: WidgetState.WidgetError = widgetAppErrorProvider.getWidgetError(vehicleDataModel, generalWidgetErrorText ?: "")
        logFunction().invoke("GeneralError in MiniTaldeRixViewModel: $generalError")

        return when  {
            generalError == WidgetState.WidgetError.NoGeneralWidgetError -> if (widgetError == WidgetState.WidgetStatus.NoWidgetSpecificError) {
                // A missing model throws IllegalArgumentException here, which the try around the
                // call turns into a ThrowableError state. After these checks the three values are
                // smart-cast to non-null for buildSuccessState.
                requireNotNull(vehicleStateDataModel)
                requireNotNull(vehicleDataModel)
                requireNotNull(appConfigDataModel)
                logAndReturn(
                    buildSuccessState(vehicleDataModel, vehicleStateDataModel, appConfigDataModel),
                    "produceSuccessState called vehicleStateDataModel: $vehicleStateDataModel vehicleDataModel: $vehicleDataModel appConfigDataModel: $appConfigDataModel"
                )
            } else {
                logAndReturn(buildErrorState(widgetError, generalError, appConfigDataModel), "Widget specific error for MiniTaldeRixViewModel")
            }
            else -> logAndReturn(buildErrorState(widgetError, generalError, appConfigDataModel), "Error state is called for BMWTaldeRixViewModel")
        }
    }

    /**
     * Returns at once, because the redraw runs in a coroutine launched in this scope, with this
     * view model handed to the update handler. It is called after every state emission, while
     * building the initial state, and on each periodic update.
     */
    override fun reloadUi() {
        widgetLogger.log("ReloadMiniTaldeRixWidgetUi called")
        launch {
            widgetRefreshManager.handleDoorUpdate(this@MiniTaldeRixViewModel)
        }
    }

    /**
     * Collects the use case's flow in this scope. Each emission calls toggle and reloadUi here,
     * then does the same for whichever of the overview and status widgets are active. Errors from
     * the flow go to the handler given to launchWith, which only logs them.
     */
    fun startPeriodicDataFetch() {
        logAndReturn(
            vehicleStateUseCase.execute(Unit).onEach {
                toggle()
                reloadUi()
                // Each vehicle state update also refreshes the other active vehicle widgets
                val activeWidgets = generalWidgetManager.getWidgetTypes()
                // Widget types that are not currently active are skipped, so their view models are
                // not touched.
                if (activeWidgets.contains(WidgetType.VehicleOverview)) {
                    val serviceContainer = ServiceContainer
                    serviceContainer.manager.miniVehicleOverviewViewModel.toggle()
                    serviceContainer.manager.miniVehicleOverviewViewModel.reloadUi()
                }
                if (activeWidgets.contains(WidgetType.VehicleStatus)) {
                    val serviceContainer = ServiceContainer
                    serviceContainer.manager.miniVehicleStatusViewModel.toggle()
                    serviceContainer.manager.miniVehicleStatusViewModel.reloadUi()
                }
            }.launchWith(this) { error ->
                logFunction().invoke("startPeriodicDataFetchForMiniTaldeRixWidget error message: ${error.message} cause: ${error.cause}")
            },
            "startPeriodicDataFetchForMiniTaldeRixWidget is called"
        )
    }

    /**
     * Hands scheduling of background work to the injected source and then only logs.
     */
    fun enqueueWorkManager() {
        updateMiniTaldeRix.enqueueWork()
        logAndReturn(Unit,"Work manager is called for MiniTaldeRix")
    }

    /**
     * Sends one analytics event per tap. The flag picks the charging plan event, and callers pass
     * the same flag they use for getDeepLink, so the event matches the opened link.
     */
    private fun logNavigation(loginflag: Boolean) {
        if (loginflag) {
            countlyAnalytics.trackEvent(
                "customer navigates to charging plan",
                "native widget:inbound link"
            )
        } else {
            countlyAnalytics.trackEvent(
                "customer navigates to vehicle tab",
                "native widget:inbound link"
            )
        }
    }

    // Deep link into the app, opened when the widget is tapped
    private fun getDeepLink(isChargingPlan: Boolean): String {
        // The scheme comes from schemeManager.label(), and a true flag adds the charging_plan
        // segment. Success states pass isResEnabled here, while error states always pass false.
        return if (isChargingPlan) {
            schemeManager.label() + "://route/vehicle/charging_plan?source=nativeWidget"
        } else {
            schemeManager.label() + "://route/vehicle?source=nativeWidget"
        }
    }

    /**
     * Supplies the fuel icon: a 20 by 20 font icon for every powertrain with a combustion engine,
     * and null for Electric and NotSet. The when has no else branch, so a new PowertrainType value
     * will not compile until it is placed in a branch.
     */
    private fun buildPlaceholderBitmap(powertrainType: PowertrainType): ByteArray? {
        return when (powertrainType) {
            PowertrainType.Combustion,
            PowertrainType.Hybrid,
            PowertrainType.MildHybrid,
            PowertrainType.PluginHybrid,
            PowertrainType.ElectricWithRangeExtender -> bitmapManager.getFontIcon(20, 20, Brand.MiniBrand, "")
            PowertrainType.Electric,
            PowertrainType.NotSet -> null
        }
    }

    /**
     * Supplies the electric icon for Electric, PluginHybrid and ElectricWithRangeExtender, and
     * null otherwise. PluginHybrid and ElectricWithRangeExtender therefore get both a fuel icon
     * and an electric icon.
     */
    private fun buildIconBitmap(powertrainType: PowertrainType, vehicleStateDataModel: VehicleStateDataModel): ByteArray? {
        return when (powertrainType) {
            PowertrainType.Electric,
            PowertrainType.PluginHybrid,
            PowertrainType.ElectricWithRangeExtender -> buildVehicleIconBitmap(vehicleStateDataModel)
            PowertrainType.Combustion,
            PowertrainType.Hybrid,
            PowertrainType.MildHybrid,
            PowertrainType.NotSet -> null
        }
    }

    /**
     * Returns null when there is no electric charging state. Otherwise it renders a base image
     * from the charging status and the canRender result, then converts it to bytes using
     * isResEnabled, where null counts as false.
     */
    private fun buildVehicleIconBitmap(vehicleStateDataModel: VehicleStateDataModel): ByteArray? {
        val configSettings = vehicleStateDataModel.electricChargingState

        return if (configSettings != null) {
            val baseBitmap = iconManager.render(
                vehicleStateDataModel.electricChargingState!!.chargingStatus,
                iconManager.canRender(vehicleStateDataModel.electricChargingState!!),
                Brand.MiniBrand
            )

            iconManager.renderToBytes(
                vehicleStateDataModel.isResEnabled == true,
                20f,
                baseBitmap,
                Brand.MiniBrand
            )
        } else
            null
    }

    /**
     * Background for error states, drawn with the same 155, 155 and 20f values as the loading and
     * map images.
     */
    private fun buildDefaultBitmap(): ByteArray {
        return backgroundProvider.drawSolidBackground(
            155f,
            155f, 20f
        )
    }

    /**
     * The two values go into persistentAccent and gradientColor of WidgetColorDataModel. Either
     * may be null, as happens in error states built without a config.
     */
    private fun buildMapImage(mapLatitude: Long?, mapLongitude: Long?): ByteArray {
        return backgroundProvider.drawSegmentedBar(
            WidgetColorDataModel(
                persistentAccent = mapLatitude,
                gradientColor = mapLongitude
            ),
            155f, 155f,
            Brand.MiniBrand,
            20f
        )
    }

    /**
     * Builds one metrics map from the fuel and charging fields, each passed as a presence flag
     * plus its value. From it three maps are derived, and the remainingDistanceFuel entry of the
     * map matching the drivetrain is returned. All three maps are built on every call even though
     * only one is read. Electric and NotSet give null, and so does a missing key.
     */
    private fun getRemainingDistanceFuel(vehicleStateDataModel: VehicleStateDataModel, appConfigDataModel: AppConfigDataModel, vehicleDataModel: VehicleDataModel): String? {

        val remainingFuelKilometerMapped = taldeRixDataProvider.buildMetrics(
            vehicleStateDataModel.combustionFuelLevel?.remainingFuelLiters != null,
            vehicleStateDataModel.combustionFuelLevel?.remainingFuelPercent != null,
            vehicleStateDataModel.combustionFuelLevel?.range != null,
            vehicleStateDataModel.electricChargingState?.chargingLevelPercent != null,
            vehicleStateDataModel.electricChargingState?.range != null,
            vehicleStateDataModel.combustionFuelLevel?.remainingFuelLiters,
            vehicleStateDataModel.combustionFuelLevel?.remainingFuelPercent,
            vehicleStateDataModel.combustionFuelLevel?.range?.kilometers,
            vehicleStateDataModel.electricChargingState?.range?.kilometers,
            vehicleStateDataModel.electricChargingState?.chargingLevelPercent
        )

        // The combustion map depends on whether the telematics unit is Atm1 and whether volume is
        // shown in liters.
        val combustionRemainingDistanceFuelMapped = taldeRixDataProvider.buildDeviceParams(
            vehicleDataModel.telematicsUnitType == ModuleType.Atm1,
            appConfigDataModel.volumeUnitType == VolumeUnit.Liters,
            remainingFuelKilometerMapped
        )

        // The third argument is the only difference between this map and phevTaldeRixFuelMapped.
        // It is true here, and this map is read for ElectricWithRangeExtender; it is false there,
        // and that map is read for PluginHybrid.
        val phevRemainingDistanceFuelMapped = taldeRixDataProvider.buildConsentParams(
            taldeRixDataProvider.shouldTrackEvent(vehicleStateDataModel.electricChargingState,
                vehicleStateDataModel.isResEnabled == true),
            vehicleStateDataModel.isResEnabled ?: false,
            true,
            appConfigDataModel.distanceUnitType == DistanceUnit2.Kilometers,
            appConfigDataModel.volumeUnitType == VolumeUnit.Liters,
            remainingFuelKilometerMapped
        )

        val phevTaldeRixFuelMapped = taldeRixDataProvider.buildConsentParams(
            taldeRixDataProvider.shouldTrackEvent(vehicleStateDataModel.electricChargingState,
                vehicleStateDataModel.isResEnabled == true),
            vehicleStateDataModel.isResEnabled ?: false,
            false,
            appConfigDataModel.distanceUnitType == DistanceUnit2.Kilometers,
            appConfigDataModel.volumeUnitType == VolumeUnit.Liters,
            remainingFuelKilometerMapped
        )

        return when (vehicleDataModel.driveTrainType) {
            PowertrainType.Combustion,
            PowertrainType.Hybrid,
            PowertrainType.MildHybrid -> combustionRemainingDistanceFuelMapped["remainingDistanceFuel"]
            PowertrainType.ElectricWithRangeExtender -> phevRemainingDistanceFuelMapped["remainingDistanceFuel"]
            PowertrainType.PluginHybrid -> phevTaldeRixFuelMapped["remainingDistanceFuel"]
            else -> null
        }
    }

    /**
     * Uses the same metrics input as getRemainingDistanceFuel but reads the
     * remainingElectricPercent entry. Electric reads the session map, ElectricWithRangeExtender
     * the consent map built with true, and PluginHybrid the one built with false. Combustion,
     * Hybrid, MildHybrid and NotSet give null.
     */
    private fun getRemainingElectricPercent(vehicleStateDataModel: VehicleStateDataModel, appConfigDataModel: AppConfigDataModel, vehicleDataModel: VehicleDataModel): String? {

        val remainingFuelKilometerMapped = taldeRixDataProvider.buildMetrics(
            vehicleStateDataModel.combustionFuelLevel?.remainingFuelLiters != null,
            vehicleStateDataModel.combustionFuelLevel?.remainingFuelPercent != null,
            vehicleStateDataModel.combustionFuelLevel?.range != null,
            vehicleStateDataModel.electricChargingState?.chargingLevelPercent != null,
            vehicleStateDataModel.electricChargingState?.range != null,
            vehicleStateDataModel.combustionFuelLevel?.remainingFuelLiters,
            vehicleStateDataModel.combustionFuelLevel?.remainingFuelPercent,
            vehicleStateDataModel.combustionFuelLevel?.range?.kilometers,
            vehicleStateDataModel.electricChargingState?.range?.kilometers,
            vehicleStateDataModel.electricChargingState?.chargingLevelPercent
        )

        val electricRemainingDistanceFuelMapped = taldeRixDataProvider.buildSessionParams(
            taldeRixDataProvider.shouldTrackEvent(vehicleStateDataModel.electricChargingState,
                vehicleStateDataModel.isResEnabled == true),
            vehicleStateDataModel.isResEnabled ?: false,
            remainingFuelKilometerMapped
        )

        val phevRemainingDistanceFuelMapped = taldeRixDataProvider.buildConsentParams(
            taldeRixDataProvider.shouldTrackEvent(vehicleStateDataModel.electricChargingState,
                vehicleStateDataModel.isResEnabled == true),
            vehicleStateDataModel.isResEnabled ?: false,
            true,
            appConfigDataModel.distanceUnitType == DistanceUnit2.Kilometers,
            appConfigDataModel.volumeUnitType == VolumeUnit.Liters,
            remainingFuelKilometerMapped
        )

        val phevTaldeRixFuelMapped = taldeRixDataProvider.buildConsentParams(
            taldeRixDataProvider.shouldTrackEvent(vehicleStateDataModel.electricChargingState,
                vehicleStateDataModel.isResEnabled == true),
            vehicleStateDataModel.isResEnabled ?: false,
            false,
            appConfigDataModel.distanceUnitType == DistanceUnit2.Kilometers,
            appConfigDataModel.volumeUnitType == VolumeUnit.Liters,
            remainingFuelKilometerMapped
        )

        return when (vehicleDataModel.driveTrainType) {
            PowertrainType.Electric -> electricRemainingDistanceFuelMapped["remainingElectricPercent"]
            PowertrainType.ElectricWithRangeExtender -> phevRemainingDistanceFuelMapped["remainingElectricPercent"]
            PowertrainType.PluginHybrid -> phevTaldeRixFuelMapped["remainingElectricPercent"]
            else -> null
        }
    }

    /**
     * Reads the taldeRix entry from the map chosen by drivetrain and covers every powertrain.
     * Unlike the two getters above, it throws for NotSet, and that exception ends up as a
     * ThrowableError state through the try in combinedScreenState.
     */
    private fun getTaldeRix(vehicleStateDataModel: VehicleStateDataModel, appConfigDataModel: AppConfigDataModel, vehicleDataModel: VehicleDataModel): String? {

        val remainingFuelKilometerMapped = taldeRixDataProvider.buildMetrics(
            vehicleStateDataModel.combustionFuelLevel?.remainingFuelLiters != null,
            vehicleStateDataModel.combustionFuelLevel?.remainingFuelPercent != null,
            vehicleStateDataModel.combustionFuelLevel?.range != null,
            vehicleStateDataModel.electricChargingState?.chargingLevelPercent != null,
            vehicleStateDataModel.electricChargingState?.range != null,
            vehicleStateDataModel.combustionFuelLevel?.remainingFuelLiters,
            vehicleStateDataModel.combustionFuelLevel?.remainingFuelPercent,
            vehicleStateDataModel.combustionFuelLevel?.range?.kilometers,
            vehicleStateDataModel.electricChargingState?.range?.kilometers,
            vehicleStateDataModel.electricChargingState?.chargingLevelPercent
        )

        val combustionTaldeRixFuelMapped = taldeRixDataProvider.buildDeviceParams(
            vehicleDataModel.telematicsUnitType == ModuleType.Atm1,
            appConfigDataModel.volumeUnitType == VolumeUnit.Liters,
            remainingFuelKilometerMapped
        )

        val electricTaldeRixFuelMapped = taldeRixDataProvider.buildSessionParams(
            taldeRixDataProvider.shouldTrackEvent(vehicleStateDataModel.electricChargingState,
                vehicleStateDataModel.isResEnabled == true),
            vehicleStateDataModel.isResEnabled ?: false,
            remainingFuelKilometerMapped
        )

        val phevRemainingDistanceFuelMapped = taldeRixDataProvider.buildConsentParams(
            taldeRixDataProvider.shouldTrackEvent(vehicleStateDataModel.electricChargingState,
                vehicleStateDataModel.isResEnabled == true),
            vehicleStateDataModel.isResEnabled ?: false,
            true,
            appConfigDataModel.distanceUnitType == DistanceUnit2.Kilometers,
            appConfigDataModel.volumeUnitType == VolumeUnit.Liters,
            remainingFuelKilometerMapped
        )

        val phevTaldeRixFuelMapped = taldeRixDataProvider.buildConsentParams(
            taldeRixDataProvider.shouldTrackEvent(vehicleStateDataModel.electricChargingState,
                vehicleStateDataModel.isResEnabled == true),
            vehicleStateDataModel.isResEnabled ?: false,
            false,
            appConfigDataModel.distanceUnitType == DistanceUnit2.Kilometers,
            appConfigDataModel.volumeUnitType == VolumeUnit.Liters,
            remainingFuelKilometerMapped
        )

        return when (vehicleDataModel.driveTrainType) {
            PowertrainType.Combustion,
            PowertrainType.Hybrid,
            PowertrainType.MildHybrid -> combustionTaldeRixFuelMapped["taldeRix"]
            PowertrainType.Electric -> electricTaldeRixFuelMapped["taldeRix"]
            PowertrainType.ElectricWithRangeExtender -> phevRemainingDistanceFuelMapped["taldeRix"]
            PowertrainType.NotSet -> throw Exception("DriveTrainType not set")
            PowertrainType.PluginHybrid -> phevTaldeRixFuelMapped["taldeRix"]
        }
    }

    /**
     * Assembles the success state from the three models. A null taldeRix reaches convertToMiles as
     * an empty string, together with a flag telling whether the configured unit is kilometers; the
     * other texts stay nullable. The deep link and the navigation event both come from
     * isResEnabled, so a tap logs the event that matches the link. The lambda is stored in the
     * state and runs only when invoked later.
     */
    private fun buildSuccessState(
        vehicleDataModel: VehicleDataModel,
        vehicleStateDataModel: VehicleStateDataModel,
        appConfigDataModel: AppConfigDataModel
    ): WidgetConfigState.SuccessState = WidgetConfigState.SuccessState(
        fuelIcon = buildPlaceholderBitmap(vehicleDataModel.driveTrainType),
        electricIcon = buildIconBitmap(vehicleDataModel.driveTrainType, vehicleStateDataModel),
        modelName = vehicleDataModel.modelName,
        taldeRix = unitConversionProvider.convertToMiles(getTaldeRix(vehicleStateDataModel, appConfigDataModel, vehicleDataModel) ?: "", appConfigDataModel.distanceUnitType == DistanceUnit2.Kilometers),
        distanceUnit = distanceUnit(appConfigDataModel.distanceUnitType),
        remainingDistanceFuel = getRemainingDistanceFuel(vehicleStateDataModel, appConfigDataModel, vehicleDataModel),
        remainingElectricPercent = getRemainingElectricPercent(vehicleStateDataModel, appConfigDataModel, vehicleDataModel),
        currentDate = dateManager.getMonthLabel(),
        currentTime = dateManager.formatRelativeDate(vehicleStateDataModel.lastUpdatedAt),
        configState = MiniTaldeRixWidgetConfigState(
            getDeepLink(vehicleStateDataModel.isResEnabled ?: false),
            buildMapImage(appConfigDataModel.vehicleThemeType.persistentAccent, appConfigDataModel.vehicleThemeType.gradientColor),
            { logNavigation(vehicleStateDataModel.isResEnabled ?: false) }
        )
    )

    /**
     * The loading state carries only a gradient background. It is built during construction as
     * screenState's initial value, so backgroundProvider must already be usable at that point.
     */
    private fun createLoadingState(): WidgetConfigState.LoadingState {
        return WidgetConfigState.LoadingState(
            MiniTaldeRixWidgetConfigState(
                widgetBackground = backgroundProvider.drawGradientBar(
                    155f,
                    155f,
                    Brand.MiniBrand,
                    20f
                )
            )
        )
    }

    /**
     * Used on every failure path, including the catch fallback. The message prefers the general
     * error when one is present and otherwise falls back to the widget-specific status. For
     * example, general ThrowableError with any widget status shows the ThrowableError text. Taps
     * here always use the vehicle tab link and event.
     */
    private fun buildErrorState(
        widgetError: WidgetState.WidgetStatus,
        generalError: WidgetState.WidgetError,
        appConfigDataModel: AppConfigDataModel?
    ): WidgetConfigState.ErrorState = WidgetConfigState.ErrorState(
        message = stringManager.getWidgetErrorText(
            widgetError = if (generalError != WidgetState.WidgetError.NoGeneralWidgetError) {
                generalError
            } else {
                widgetError
            }, Brand.MiniBrand
        ),
        getErrorWidgetGradientBackground = buildDefaultBitmap(),
        configState = MiniTaldeRixWidgetConfigState(
            getDeepLink(false),
            buildMapImage(mapLatitude = appConfigDataModel?.vehicleThemeType?.persistentAccent, mapLongitude = appConfigDataModel?.vehicleThemeType?.gradientColor),
            { logNavigation(false) }
        )
    )
}

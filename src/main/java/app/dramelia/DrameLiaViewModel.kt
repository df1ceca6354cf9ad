package app.dramelia

import app.analytics.countly.CountlyAnalytics
import app.di.ServiceContainer
import app.image.WidgetScope
import app.image.launchWith
import app.logging2.WidgetLogger
import app.network.error.WidgetDataSource
import app.network.error.WidgetState
import app.network.error.WidgetStringProvider
import app.vehicle.AppConfigDataModel
import app.vehicle.Brand
import app.vehicle.TripsDataModel
import app.vehicle.VehicleDataModel
import app.vehicle.WidgetColorDataModel
import app.widget10.CurrentTimeProvider
import app.widget10.DurationFormatter
import app.widget10.LabelProvider
import app.widget10.WidgetGradientRenderer
import app.widget10.WidgetTypeProvider
import app.widget10.WidgetUpdateHandler
import app.widget10.formatNumber
import app.widget10.formatNumberValue
import app.widget10.getUnitLabel
import app.widget10.getUnitLabelText
import app.widget11.distanceUnit
import app.widget11.formatRounded
import app.widget11.getFeatureSet
import widget2.TripsUseCase
import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType
import data.cache.AppConfigCache
import data.cache.TripsDataCache
import data.cache.VehicleDataCache
import data.cache.WidgetErrorCache
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.`catch`
import kotlinx.coroutines.launch
import workscheduler.DrameLiaTask

class DrameLiaViewModel(
    private val tripsUseCase: TripsUseCase,
    private val currentTimeProvider: CurrentTimeProvider,
    private val setDurationTimeProvider: DurationFormatter,
    private val schemeManager: LabelProvider,
    private val widgetAppErrorProvider: WidgetDataSource,
    private val stringManager: WidgetStringProvider,
    private val backgroundProvider: WidgetGradientRenderer,
    private var countlyAnalytics: CountlyAnalytics,
    private val updateDrameLia: DrameLiaTask,
    private var widgetRefreshManager: WidgetUpdateHandler,
    private val generalWidgetManager: WidgetTypeProvider,
    widgetLogger: WidgetLogger,
    tripsDataCache: TripsDataCache,
    appConfigDataCache: AppConfigCache,
    vehicleDataCache: VehicleDataCache,
    widgetErrorMessageCache: WidgetErrorCache,
) : WidgetScope(widgetLogger = widgetLogger) {

    /**
     * The fifth source, `toggled`, is ignored in the lambda. It only makes the state be rebuilt
     * even when none of the four caches changed.
     */
    val combinedScreenState: StateFlow<DrameLiaScreenState> = combine(
        appConfigDataCache.dataFlow,
        tripsDataCache.dataFlow,
        vehicleDataCache.dataFlow,
        widgetErrorMessageCache.dataFlow,
        toggled
    ) { appConfig, tripsData, vehicleData, errorMsg, _ ->
        produceUiState(appConfig, tripsData, vehicleData, errorMsg)
    }.catch { e ->
        logger("catch called on combinedScreenState in DrameLiaViewModel: cause:  ${e.cause} message: ${e.message}")
        // `catch` ends the flow after this emission. The StateFlow then keeps this error state
        // until the view model is recreated, and later cache changes are no longer seen.
        val appWidgetSpecificError =
            WidgetState.WidgetStatus.NoWidgetSpecificError
        val appGeneralError = WidgetState.WidgetError.ThrowableError
        // Only config and vehicle are read again here, so the error screen can still draw the
        // vehicle colours.
        val appConfigDataModel = appConfigDataCache.load()
        val vehicleDataModel = vehicleDataCache.load()
        emit(buildErrorState(appWidgetSpecificError, appGeneralError, vehicleDataModel, appConfigDataModel))
    }.onCompletion { cause ->
        logger("Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
    }.onEach {
        // This runs after `catch`, so toggle() also follows an error emission.
        toggle()
    }.stateIn(this, SharingStarted.Eagerly, logError(initialState().also { toggle() }, "Loading state is starting with initial value for DrameLiaViewModel"))

    /**
     * A null id adds no parameter. For example, tripId "7" with no journeyId gives
     * "<scheme>://route/vehicle/sustainability?useRootNavigator=false&routeName=/sustainability/tripSummary&tripId=7".
     */
    private fun buildTripSummaryDeeplink(tripId: String?, journeyId: String?): String {
        var deeplink =
            "${schemeManager.label()}://route/vehicle/sustainability?useRootNavigator=false&routeName=/sustainability/tripSummary"
        tripId?.let { deeplink += "&tripId=$it" }
        journeyId?.let { deeplink += "&journeyId=$it" }
        return deeplink
    }

    private fun buildVehicleDeeplink() = "${schemeManager.label()}://route/vehicle"

    /**
     * Statuses in the feature set open the vehicle tab. Every other status opens the trip summary
     * without ids.
     */
    private fun deeplinkFor(widgetStatus: WidgetState.WidgetStatus): String {
        return if (
            getFeatureSet().contains(widgetStatus)
        ) {
            buildVehicleDeeplink()
        } else {
            buildTripSummaryDeeplink(null, null)
        }
    }

    /**
     * The error screen backdrop does not depend on cached colours, so it can always be drawn.
     */
    private fun widgetBackground(): ByteArray {
        return backgroundProvider.drawSolidBackground(
            155f,
            155f,
            20f
        )
    }

    /**
     * The caches have not been read yet, so Loading uses the fixed Mini gradient instead of the
     * vehicle colours.
     */
    private fun initialState(): DrameLiaScreenState.Loading {
        val widgetConfigState =
            DrameLiaWidgetConfigState(
                widgetBackground = backgroundProvider.drawGradientBar(
                    155f,
                    155f,
                    Brand.MiniBrand,
                    20f
                )
            )
        return DrameLiaScreenState.Loading(widgetConfigState)
    }

    /**
     * A null widgetError is treated like NoGeneralError, because takeUnless passes the null to the
     * elvis.
     */
    private fun buildErrorState(
        widgetStatus: WidgetState.WidgetStatus,
        widgetError: WidgetState.WidgetError?,
        vehicleDataModel: VehicleDataModel?,
        appConfig: AppConfigDataModel?
    ): DrameLiaScreenState.Error {
        // Without a general error the widget specific status decides the message
        val errorType = widgetError.takeUnless { it == WidgetState.WidgetError.NoGeneralError } ?: widgetStatus
        val message = stringManager.getWidgetErrorText(errorType, Brand.MiniBrand)
        return DrameLiaScreenState.Error(
            message = message,
            widgetBackgroundErrorScreen = widgetBackground(),
            vinWidgetConfigState = DrameLiaWidgetConfigState(
                deeplink = deeplinkFor(widgetStatus),
                widgetBackground = renderWidgetBackground(appConfig, vehicleDataModel),
                sendAnalytics = {
                    if (
                        getFeatureSet().contains(widgetStatus)
                    ) {
                        // Analytics is sent only for the same statuses that link to the vehicle
                        // tab. The lambda is stored here and not run.
                        countlyAnalytics.logEvent(
                            "customer navigates to vehicle tab",
                            "native widget:inbound link"
                        )
                    }
                }
            )
        )
    }

    private fun buildSuccessState(
        tripsDataModel: TripsDataModel,
        vehicleDataModel: VehicleDataModel,
        appConfig: AppConfigDataModel
    ): DrameLiaScreenState.Success {
        // Every metric below takes the last journey first and the last trip second. Both ids still
        // go into the deeplink. If both are null, each metric is null.
        val journeyId = tripsDataModel.lastJourney?.id
        val tripId = tripsDataModel.lastTrip?.id
        return DrameLiaScreenState.Success(
            modelName = vehicleDataModel.modelName,
            tripDistance = (tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.distance?.value?.let { formatRounded(it) },
            tripDistanceUnit = (tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.distance?.unit?.let { distanceUnit(it) },
            tripDuration = setDurationTimeProvider.formatDuration((tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.duration?.duration),
            durationUnit = setDurationTimeProvider.getDurationUnit((tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.duration?.duration),
            electricSpent = (tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.electricConsumption?.value?.let { formatNumber(it) },
            electricConsumptionUnit = (tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.electricConsumption?.unit?.let {
                getUnitLabel(it, stringManager)
            },
            fuelSpent = (tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.fuelConsumption?.value?.let { formatNumberValue(it) },
            fuelConsumptionUnit = (tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.fuelConsumption?.unit?.let {
                getUnitLabelText(it, stringManager)
            },
            updatedOn = currentTimeProvider.getCurrentTime(),
            vinWidgetConfigState = DrameLiaWidgetConfigState(
                deeplink = buildTripSummaryDeeplink(
                    tripId,
                    journeyId
                ),
                widgetBackground = renderWidgetBackground(appConfig, vehicleDataModel)
            )
        )
    }

    private fun produceUiState(
        appConfig: AppConfigDataModel?,
        tripsDataModel: TripsDataModel?,
        vehicleDataModel: VehicleDataModel?,
        errorMsg: String?
    ): DrameLiaScreenState {
        // Both checks run even when one of them already fails, so both results are always logged.
        val widgetSpecificError = widgetAppErrorProvider.getTripsState(
            vehicleDataModel,
            tripsDataModel
        )
        logger("WidgetSpecificError in DrameLiaViewModel: $widgetSpecificError")
        val widgetGeneralError =
            widgetAppErrorProvider.getWidgetError(vehicleDataModel, errorMsg)
        logger("GeneralError in DrameLiaViewModel: $widgetGeneralError")

        if (widgetGeneralError == WidgetState.WidgetError.NoGeneralError) {
            if (widgetSpecificError == WidgetState.WidgetStatus.NoWidgetSpecificError) {
                // A null here throws IllegalArgumentException. That lands in the `catch` above as
                // a ThrowableError state and ends the flow.
                requireNotNull(tripsDataModel)
                requireNotNull(vehicleDataModel)
                requireNotNull(appConfig)
                return logError(
                    buildSuccessState(tripsDataModel, vehicleDataModel, appConfig),
                    "Success state with no data for trips or cache expired for DrameLiaViewModel: tripsDataModel: $tripsDataModel vehicleDataModel: $vehicleDataModel"
                )
            }
            return logError(
                buildErrorState(
                    widgetSpecificError,
                    widgetGeneralError,
                    vehicleDataModel,
                    appConfig
                ),
                "Widget specific error for DrameLiaViewModel"
            )
        } else {
            // A general error always wins over a widget specific status when choosing the message.
            return logError(
                buildErrorState(
                    widgetSpecificError,
                    widgetGeneralError,
                    vehicleDataModel,
                    appConfig
                ),
                "Error state is called for AcmeLastTrip"
            )
        }
    }

    private fun renderWidgetBackground(
        appConfig: AppConfigDataModel?, vehicleDataModel: VehicleDataModel?
    ): ByteArray {
        // Missing config or vehicle data leaves the matching colour null. The renderer still
        // receives the model.
        val dynamicColors = WidgetColorDataModel(
            gradientStartColor = appConfig?.vehicleThemeType?.persistentAccent,
            gradientEndColor = appConfig?.vehicleThemeType?.gradientColor,
            solidColor = vehicleDataModel?.vehicleBrandInfo?.swatchColor
        )
        return backgroundProvider.drawSegmentedBar(
            solid = dynamicColors,
            width = 155f,
            height = 155f,
            brand = Brand.MiniBrand,
            radius = 20f
        )
    }

    fun reloadDrameLiaWidgetUi() {
        logger("ReloadAcmeLastTripWidgetUi called")
        // The refresh runs in this view model's own scope, so it stops when that scope is
        // cancelled.
        launch { widgetRefreshManager.handleTripUpdate(this@DrameLiaViewModel) }
    }

    fun scheduleWorkManager() {
        updateDrameLia.enqueueWork()
        logError(Unit, "Work manager is called for DrameLia")
    }

    fun startPeriodicalDataFetchForDrameLiaWidget() {
        logError(
            tripsUseCase.execute(Unit).onEach {
                // Every emission from the use case refreshes the data and reloads the widget UI.
                refresh()
                reloadDrameLiaWidgetUi()
                generalWidgetManager.getWidgetTypes().firstOrNull {
                    it is WidgetType.TripStatistics
                }?.let {
                    // The scheduler is started and then stopped right away. This happens only when
                    // a TripStatistics widget type exists; otherwise both calls are skipped.
                    ServiceContainer.manager.getScheduler().start()
                    ServiceContainer.manager.getScheduler().stop()
                }
            }.launchWith(this@DrameLiaViewModel) {
                logger("Error in startPeriodicalDataFetchForDrameLiaWidget message: ${it.message} cause: ${it.cause}")
            },
            "startPeriodicalDataFetchForDrameLiaWidget is called"
        )
    }
}

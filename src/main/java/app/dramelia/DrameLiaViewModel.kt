/*
 * Builds this widget's screen state by combining four cached data flows and a toggle flow into one
 * StateFlow, which starts collecting at once with a loading state. For each combination,
 * produceUiState asks the error data source for a trip status and a general error, then picks a
 * success or error state. Each of those states carries a deeplink and rendered background bytes.
 * Every state that is emitted, including the fallback from catch, triggers reloadUi, which
 * launches a redraw through the update handler. startPeriodicalDataFetchForDrameLiaWidget collects
 * the trips use case and, on each result, toggles and redraws this widget.
 */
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
import app.widget11.featureSet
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

/**
 * Inherits a coroutine scope and the log, logAndReturn, toggle and toggled members from
 * WidgetScope, so the flows and launches below run in this object's own scope.
 */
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
     * combine emits nothing until all five flows have emitted once, then rebuilds the state
     * whenever any one of them emits. The value of toggled is ignored, so it serves only to force
     * a rebuild.
     */
    val combinedScreenState: StateFlow<ScanState> = combine(
        appConfigDataCache.dataFlow,
        tripsDataCache.dataFlow,
        vehicleDataCache.dataFlow,
        widgetErrorMessageCache.dataFlow,
        toggled
    ) { appConfig, tripsData, vehicleData, errorMsg, _ ->
        try {
            // Exceptions thrown while building the state are handled here, so the combined flow
            // keeps running and later cache changes still produce new states.
            produceUiState(appConfig, tripsData, vehicleData, errorMsg)
        } catch (e: Exception) {
            log("Error building state in DrameLiaViewModel: cause:  ${e.cause} message: ${e.message}")
            // The fallback passes the vehicle and config values from this combination, so the
            // error state's background can still use their colors.
            buildErrorState(
                WidgetState.WidgetStatus.NoWidgetSpecificError,
                WidgetState.WidgetError.ThrowableError,
                vehicleData,
                appConfig
            )
        }
    }.catch { e ->
        log("catch called on combinedScreenState in DrameLiaViewModel: cause:  ${e.cause} message: ${e.message}")
        // This runs only for exceptions thrown upstream by the source flows. After catch emits,
        // the flow completes, and combinedScreenState keeps this error state as its last value.
        val appWidgetSpecificError =
            WidgetState.WidgetStatus.NoWidgetSpecificError
        val appGeneralError = WidgetState.WidgetError.ThrowableError
        // The cache values are read with load() here because the values from the failed
        // combination are not available in catch.
        val appConfigDataModel = appConfigDataCache.load()
        val vehicleDataModel = vehicleDataCache.load()
        emit(buildErrorState(appWidgetSpecificError, appGeneralError, vehicleDataModel, appConfigDataModel))
    }.onCompletion { cause ->
        log("Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
    }.onEach {
        // This runs after `catch`, so the redraw also follows an error emission.
        reloadUi()
    }.stateIn(this, SharingStarted.Eagerly, logAndReturn(initialState().also { reloadUi() }, "Loading state is starting with initial value for DrameLiaViewModel"))

    /**
     * Example: tripId "t1" and journeyId null give the base link followed by "&tripId=t1". Each id
     * is appended on its own, so any combination of the two may be present.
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
     * Statuses contained in featureSet open the vehicle route. Every other status opens the trip
     * summary without ids.
     */
    private fun deeplinkFor(widgetStatus: WidgetState.WidgetStatus): String {
        return if (
            featureSet.contains(widgetStatus)
        ) {
            buildVehicleDeeplink()
        } else {
            buildTripSummaryDeeplink(null, null)
        }
    }

    /**
     * Solid background of the same 155 by 155 size as the other backgrounds. It is used only as
     * the error state's getErrorWidgetGradientBackground.
     */
    private fun widgetBackground(): ByteArray {
        return backgroundProvider.drawSolidBackground(
            155f,
            155f,
            20f
        )
    }

    /**
     * The loading config sets only the background, so its deeplink is the default "" and its
     * sendAnalytics is the empty default lambda.
     */
    private fun initialState(): ScanState.Loading {
        val widgetConfigState =
            DrameLiaWidgetConfigState(
                widgetBackground = backgroundProvider.drawGradientBar(
                    155f,
                    155f,
                    Brand.MiniBrand,
                    20f
                )
            )
        return ScanState.Loading(widgetConfigState)
    }

    /**
     * Error states carry two backgrounds: the solid one, and a segmented one in screenConfig that
     * is colored from the vehicle and config when they are present.
     */
    private fun buildErrorState(
        widgetStatus: WidgetState.WidgetStatus,
        widgetError: WidgetState.WidgetError?,
        vehicleDataModel: VehicleDataModel?,
        appConfig: AppConfigDataModel?
    ): ScanState.Error {
        // Without a general error the widget specific status decides the message
        val errorType = widgetError.takeUnless { it == WidgetState.WidgetError.NoGeneralWidgetError } ?: widgetStatus
        // Example: widgetError null or NoGeneralWidgetError selects widgetStatus. Any other
        // general error is used as the message type instead.
        val message = stringManager.getWidgetErrorText(errorType, Brand.MiniBrand)
        return ScanState.Error(
            message = message,
            getErrorWidgetGradientBackground = widgetBackground(),
            screenConfig = DrameLiaWidgetConfigState(
                deeplink = deeplinkFor(widgetStatus),
                widgetBackground = renderWidgetBackground(appConfig, vehicleDataModel),
                sendAnalytics = {
                    if (
                        featureSet.contains(widgetStatus)
                    ) {
                        // The event is tracked only for featureSet statuses, which are the same
                        // statuses whose deeplink opens the vehicle route.
                        countlyAnalytics.trackEvent(
                            "customer navigates to vehicle tab",
                            "native widget:inbound link"
                        )
                    }
                }
            )
        )
    }

    /**
     * Every metric comes from lastJourney when it exists and falls back to lastTrip otherwise.
     * Each field is null when that source or the nested value is missing.
     */
    private fun buildSuccessState(
        tripsDataModel: TripsDataModel,
        vehicleDataModel: VehicleDataModel,
        appConfig: AppConfigDataModel
    ): ScanState.Success {
        val journeyId = tripsDataModel.lastJourney?.id
        val tripId = tripsDataModel.lastTrip?.id
        return ScanState.Success(
            modelName = vehicleDataModel.modelName,
            lastTripDistance = formatRounded((tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.distance?.distance),
            distanceUnit = (tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.distance?.distanceUnit?.let { distanceUnit(it) },
            duration = setDurationTimeProvider.formatDuration((tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.duration?.duration),
            durationUnit = setDurationTimeProvider.getDurationUnit((tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.duration?.duration),
            electricSpent = (tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.electricConsumption?.averageConsumption?.let { formatNumber(it) },
            electricUnit = (tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.electricConsumption?.averageUnit?.let {
                it.getUnitLabel(stringManager)
            },
            fuelSpent = (tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.fuelConsumption?.averageConsumption?.let { formatNumberValue(it) },
            fuelUnit = (tripsDataModel.lastJourney ?: tripsDataModel.lastTrip)?.fuelConsumption?.averageUnit?.let {
                it.getUnitLabelText(stringManager)
            },
            lastTripLastRefreshDate = currentTimeProvider.getCurrentTime(),
            screenConfig = DrameLiaWidgetConfigState(
                deeplink = buildTripSummaryDeeplink(
                    tripId,
                    journeyId
                ),
                widgetBackground = renderWidgetBackground(appConfig, vehicleDataModel)
            )
        )
    }

    /**
     * The general error takes priority. Only when both the general error and the trip status are
     * their "no error" values is a success state built; every other case builds an error state.
     */
    private fun produceUiState(
        appConfig: AppConfigDataModel?,
        tripsDataModel: TripsDataModel?,
        vehicleDataModel: VehicleDataModel?,
        errorMsg: String?
    ): ScanState {
        val widgetSpecificError = widgetAppErrorProvider.getTripsState(
            vehicleDataModel,
            tripsDataModel
        )
        log("WidgetSpecificError in DrameLiaViewModel: $widgetSpecificError")
        // A null errorMsg is passed on as an empty string.
        val widgetGeneralError =
            widgetAppErrorProvider.getWidgetError(vehicleDataModel, errorMsg ?: "")
        log("GeneralError in DrameLiaViewModel: $widgetGeneralError")

        if (widgetGeneralError == WidgetState.WidgetError.NoGeneralWidgetError) {
            if (widgetSpecificError == WidgetState.WidgetStatus.NoWidgetSpecificError) {
                // A null here throws IllegalArgumentException. The combine lambda turns it into
                // a ThrowableError state and the flow keeps running.
                requireNotNull(tripsDataModel)
                // Apart from throwing, these checks smart-cast the three values to non-null types
                // for buildSuccessState.
                requireNotNull(vehicleDataModel)
                requireNotNull(appConfig)
                return logAndReturn(
                    buildSuccessState(tripsDataModel, vehicleDataModel, appConfig),
                    "Success state with no data for trips or cache expired for DrameLiaViewModel: tripsDataModel: $tripsDataModel vehicleDataModel: $vehicleDataModel"
                )
            }
            return logAndReturn(
                buildErrorState(
                    widgetSpecificError,
                    widgetGeneralError,
                    vehicleDataModel,
                    appConfig
                ),
                "Widget specific error for DrameLiaViewModel"
            )
        } else {
            // This branch builds the same error state as the trip-status branch above; only the
            // log message differs.
            return logAndReturn(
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

    /**
     * When appConfig or vehicleDataModel is null, the matching colors are null and the segmented
     * bar is drawn without them.
     */
    private fun renderWidgetBackground(
        appConfig: AppConfigDataModel?, vehicleDataModel: VehicleDataModel?
    ): ByteArray {
        val dynamicColors = WidgetColorDataModel(
            persistentAccent = appConfig?.vehicleThemeType?.persistentAccent,
            gradientColor = appConfig?.vehicleThemeType?.gradientColor,
            bmwColorValue = vehicleDataModel?.attributes?.color
        )
        return backgroundProvider.drawSegmentedBar(
            colorData = dynamicColors,
            width = 155f,
            height = 155f,
            brand = Brand.MiniBrand,
            gap = 20f
        )
    }

    /**
     * Each call launches a separate coroutine. Calls come from the initial value, from every
     * emission of combinedScreenState and from every periodic trips result.
     */
    override fun reloadUi() {
        log("ReloadAcmeLastTripWidgetUi called")
        launch { widgetRefreshManager.handleTripUpdate(this@DrameLiaViewModel) }
    }

    /**
     * Enqueues DrameLiaTask work, then writes a log line.
     */
    fun scheduleWorkManager() {
        updateDrameLia.enqueueWork()
        logAndReturn(Unit, "Work manager is called for DrameLia")
    }

    /**
     * The value returned by launchWith is passed through logAndReturn together with a log line.
     */
    fun startPeriodicalDataFetchForDrameLiaWidget() {
        logAndReturn(
            tripsUseCase.execute(Unit).onEach {
                // toggle() is called before reloadUi() for this widget, while the trip-statistics
                // view model below is reloaded first and toggled second.
                toggle()
                reloadUi()
                // Only the first matching widget type is needed; its presence alone decides
                // whether the shared view model is refreshed.
                generalWidgetManager.getWidgetTypes().firstOrNull {
                    it is WidgetType.TripStatistics
                }?.let {
                    // The trip-statistics widget is redrawn too, only when a TripStatistics widget
                    // type exists.
                    ServiceContainer.manager.miniTripStatisticsViewModel.reloadUi()
                    ServiceContainer.manager.miniTripStatisticsViewModel.toggle()
                }
            }.launchWith(this@DrameLiaViewModel) {
                // Errors from the trips flow are logged by this handler.
                log("Error in startPeriodicalDataFetchForDrameLiaWidget message: ${it.message} cause: ${it.cause}")
            },
            "startPeriodicalDataFetchForDrameLiaWidget is called"
        )
    }
}

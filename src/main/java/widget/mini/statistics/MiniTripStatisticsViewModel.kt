/*
 * Turns cached app config, trips, vehicle and error-message data into the screen state of the Mini
 * trip statistics widget, and triggers redraws. combinedScreenState combines the four cache flows
 * with toggled. Each emission goes through produceUiState, which asks widgetAppErrorProvider for a
 * trip state and a general error and builds a Success or an Error state. Every new state calls
 * reloadUi, which hands this view model to widgetRefreshManager.
 * startPeriodicalDataFetchForMiniTripStatisticsWidget collects the trips use case flow and toggles
 * and reloads on each item, while runWorkManagerUpdate only enqueues the update task.
 */
package widget.mini.statistics

import app.analytics.countly.CountlyAnalytics
import app.di.ServiceContainer
import app.image.WidgetScope
import app.image.launchWith
import app.logging2.WidgetLogger
import app.network.error.WidgetState
import app.network.error.WidgetStringProvider
import app.network.error.WidgetDataSource
import app.vehicle.AppConfigDataModel
import app.vehicle.WidgetColorDataModel
import app.vehicle.Brand
import app.vehicle.TripsDataModel
import app.vehicle.VehicleDataModel
import app.widget10.CurrentTimeProvider
import app.widget10.DateFormatter
import app.widget10.WidgetTypeProvider
import app.widget10.LabelProvider
import app.widget10.WidgetGradientRenderer
import app.widget10.WidgetUpdateHandler
import app.widget10.formatNumber
import app.widget11.distanceUnit
import app.widget11.formatCountLabel
import app.widget11.featureSet
import app.widget11.primaryDriveTypes
import app.widget11.scaledUp
import app.widget11.inverseScaled
import app.widget11.formatTripValue
import app.widget11.formatTripText
import data.cache.AppConfigCache
import data.cache.TripsDataCache
import data.cache.VehicleDataCache
import data.cache.WidgetErrorCache
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import widget2.TripsUseCase
import workscheduler.MiniTripStatisticsTask
import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType

/**
 * Extends WidgetScope, which also serves as the coroutine scope for stateIn, launchWith and
 * launch, so all collection and redraw jobs here live and end with this view model.
 */
class MiniTripStatisticsViewModel(
    private val backgroundProvider: WidgetGradientRenderer,
    private val tripsUseCase: TripsUseCase,
    private val stringManager: WidgetStringProvider,
    private val schemeManager: LabelProvider,
    private val widgetAppErrorProvider: WidgetDataSource,
    private val currentTimeProvider: CurrentTimeProvider,
    private val dateManager: DateFormatter,
    private val countlyAnalytics: CountlyAnalytics,
    private val updateMiniStatistics: MiniTripStatisticsTask,
    private val generalWidgetManager: WidgetTypeProvider,
    private val widgetRefreshManager: WidgetUpdateHandler,
    widgetLogger: WidgetLogger,
    private val tripsDataCache: TripsDataCache,
    private val appConfigDataCache: AppConfigCache,
    private val vehicleDataCache: VehicleDataCache,
    private val widgetErrorMessageCache: WidgetErrorCache
) :WidgetScope(widgetLogger = widgetLogger) {
    /**
     * Recomputed whenever any of the five inputs emits, so a new toggled value forces a rebuild
     * even when every cache is unchanged. SharingStarted.Eagerly starts collecting at
     * construction. Until the first combined value arrives, the state is the loading state with
     * the gradient bar, and building that initial value also calls reloadUi once.
     */
    val combinedScreenState: StateFlow<MiniTripStatisticsScreenState> = combine(
        appConfigDataCache.dataFlow,
        tripsDataCache.dataFlow,
        vehicleDataCache.dataFlow,
        widgetErrorMessageCache.dataFlow,
        toggled,
    ) { appConfig, trips, vehicle, error, toggled ->
        try {
            // Exceptions thrown while building the state, including the requireNotNull failures,
            // are caught here, so the combine keeps collecting and a later cache change can still
            // produce a Success.
            produceUiState( appConfig, trips,  vehicle,error,toggled)
        } catch (throwable: Exception) {
            logFunction("produceUiState failed in MiniTripStatisticsViewModel: cause:  ${throwable.cause} message: ${throwable.message}")
            // The fallback passes NoWidgetSpecificError, so its deeplink is the sustainability
            // route and its analytics callback tracks nothing, while the text comes from
            // ThrowableError.
            createWidgetState(
                widgetAppError = WidgetState.WidgetStatus.NoWidgetSpecificError,
                generalWidgetError = WidgetState.WidgetError.ThrowableError,
                vehicle = vehicle,
                appConfig = appConfig,
                trips = trips
            )
        }
    }
        .catch { throwable ->
            logFunction("catch called on combinedScreenState in MiniTripStatisticsViewModel: cause:  ${throwable.cause} message: ${throwable.message}")
            // Reached only for throwables that escape the lambda, such as non-Exception errors or
            // failures inside the cache flows. This ends the upstream, so after this one emission
            // the state no longer follows the caches. Data is re-read with load() because the
            // combined values are not available in this handler.
            emit(
                createWidgetState(
                    widgetAppError = WidgetState.WidgetStatus.NoWidgetSpecificError,
                    generalWidgetError = WidgetState.WidgetError.ThrowableError,
                    vehicle = vehicleDataCache.load(),
                    appConfig = appConfigDataCache.load(),
                    trips = tripsDataCache.load()
                )
            )
        }.onCompletion { cause ->
            logFunction("Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
        }.onEach {
            // Every emitted state, whether success or error, triggers a widget redraw.
            reloadUi()
        }.stateIn(
            this, SharingStarted.Eagerly, logAndReturn(
                createLoadingState().also { reloadUi() }, "Loading state is starting with initial value for MiniTripStatistics"
            )
        )


    /**
     * Used as the deeplink when the widget-specific error is in featureSet.
     */
    private fun getVehicleRoute() = "${schemeManager.label()}://route/vehicle"



    /**
     * Statuses in featureSet send the user to the vehicle route. Any other status,
     * NoWidgetSpecificError included, keeps the sustainability route, which carries the first trip
     * date when one is known.
     */
    private fun getVehicleDeeplink(
        widgetAppError: WidgetState.WidgetStatus, sustainabilityRoute: String?
    ): String = if (widgetAppError in featureSet) getVehicleRoute()
    else getSustainabilityRoute(sustainabilityRoute)


    /**
     * Solid background used as the body of the error state, drawn at the same 155 by 155 size and
     * corner radius 20 as the gradient and segmented backgrounds.
     */
    private fun loadBackground(): ByteArray {

        return backgroundProvider.drawSolidBackground(
            width = 155f,
            height = 155f,
            cornerRadius = 20f
        )
    }

    /**
     * Needs no data: it carries only a brand gradient bar and leaves deeplink and sendAnalytics at
     * their defaults.
     */
    private fun createLoadingState() = MiniTripStatisticsScreenState.Loading(
      MiniTripStatisticsWidgetConfigState(
            widgetBackground = backgroundProvider.drawGradientBar(
                155f,
                155f,
                Brand.MiniBrand,
                20f
            )
        )
    )

    private fun createWidgetState(
        widgetAppError: WidgetState.WidgetStatus,
        generalWidgetError: WidgetState.WidgetError,
        vehicle: VehicleDataModel?,
        appConfig: AppConfigDataModel?,
        trips: TripsDataModel?
    ): MiniTripStatisticsScreenState.Error {
        // General errors decide the displayed text. For example, a ThrowableError with any trip
        // state shows the ThrowableError text, and only NoGeneralWidgetError falls back to the
        // widget-specific status. The deeplink and analytics below still follow widgetAppError
        // alone.
        val widgetError = if (generalWidgetError != WidgetState.WidgetError.NoGeneralWidgetError) {
            generalWidgetError
        } else {
            widgetAppError
        }
        val text = stringManager.getWidgetErrorText(widgetError, Brand.MiniBrand)
        val backgroundByte = loadBackground()
        // Themed segmented background stored in the config state next to the solid one; vehicle
        // and appConfig may be null here.
        val widgetBackground = loadWidgetBackground(vehicle, appConfig)

        // With null trips, firstTripDate is null and the sustainability route gets no date
        // appendix.
        val deeplink = getVehicleDeeplink(widgetAppError,trips?.firstTripDate)
        
        return MiniTripStatisticsScreenState.Error(
            text,
            backgroundByte,
            MiniTripStatisticsWidgetConfigState(
                deeplink = deeplink,
                widgetBackground = widgetBackground,
                sendAnalytics = {
                    if (widgetAppError in featureSet) {
                        // Uses the same featureSet test as getVehicleDeeplink, so the event is
                        // tracked only when the click leads to the vehicle route.
                        countlyAnalytics.trackEvent(
                            "customer navigates to vehicle tab",
                            "native widget:inbound link"
                        )
                    }
                })
        )
    }


    /**
     * Each monthly figure is optional. A null monthly block yields null for the percentage,
     * consumption, count-label and unit fields, "0" for totalTrips and the formatted 0.0 for the
     * distance value. sendAnalytics keeps its empty default.
     */
    private fun createSuccessState(
        trips: TripsDataModel,
        vehicle: VehicleDataModel,
        appConfig: AppConfigDataModel?
    ): MiniTripStatisticsScreenState.Success = MiniTripStatisticsScreenState.Success(
        vehicleName = vehicle.modelName,
        month = dateManager.getMonthLabel(),
        eDriveShare = trips.monthly?.eDriveShare?.totalElectricPercentage?.let { scaledUp(it) },
        primaryDriveTypes = vehicle.driveTrainType in primaryDriveTypes,
        consumptionTotal = trips.monthly?.eDriveShare?.totalElectricPercentage?.let { inverseScaled(it) },
        lastUpdate = currentTimeProvider.getCurrentTime(),
        totalTrips = (trips.monthly?.totalTrips ?: 0L).toString(),
        totalDistance = trips.monthly?.totalTrips?.let { formatCountLabel(it, stringManager) },
        totalDistanceValue = formatNumber(trips.monthly?.totalDistance ?: 0.0),
        totalDistanceUnit = trips.monthly?.totalDistanceUnit?.let { distanceUnit(it) },
        differenceDrivenPercentage = formatTripValue(vehicle.driveTrainType, trips),
        differenceDrivenLabel = formatTripText(vehicle.driveTrainType, trips, stringManager),
        configState = MiniTripStatisticsWidgetConfigState(
            deeplink = getSustainabilityRoute(trips.firstTripDate),
            widgetBackground = loadWidgetBackground(vehicle, appConfig),
        )
    )

     /**
      * Classifies the inputs with two provider calls and logs each result.
      */
     private fun produceUiState(
        appConfig: AppConfigDataModel?,
        trips: TripsDataModel?,
        vehicle: VehicleDataModel?,
        error: String?,
        
        toggled: Boolean,
    ): MiniTripStatisticsScreenState {
        logFunction("produceUiState for MiniTripStatisticsViewModel started")
        val widgetAppError = widgetAppErrorProvider.getTripState( vehicle,trips)
        logFunction("WidgetSpecificError in MiniTripStatisticsViewModel: $widgetAppError")
        // A null error string is passed on as an empty string.
        val generalWidgetError = widgetAppErrorProvider.getWidgetError(vehicle, error ?: "")
        logFunction("GeneralError in MiniTripStatisticsViewModel: $generalWidgetError")

        // Success needs both checks to report no error. The two error branches build the same
        // state and differ only in their log message.
        return if (generalWidgetError == WidgetState.WidgetError.NoGeneralWidgetError) {
            if (widgetAppError == WidgetState.WidgetStatus.NoWidgetSpecificError) {
                // requireNotNull throws if the providers report no error while data is null; the
                // combine lambda then emits an error state and the flow keeps running.
                logAndReturn(
                    createSuccessState(
                        requireNotNull(trips), requireNotNull(vehicle), appConfig
                    ), "ProduceSuccessState for MiniTripStatisticsViewModel called: tripsDataModel: $trips vehicleDataModel: $vehicle"
                )
            } else {
                logAndReturn(
                    createWidgetState(
                        widgetAppError,
                        generalWidgetError,
                        vehicle,
                        appConfig,
                        trips
                    ), "Widget specific error for MiniTripStatisticsViewModel"
                )
            }
        } else {
            logAndReturn(
                createWidgetState(
                    widgetAppError,
                    generalWidgetError,
                    vehicle,
                    appConfig,
                    trips
                ), "Error state is called for BMWTripStatisticsViewModel"
            )
        }


    }

    /**
     * Suppose label() returns "app" and firstTripDate is null: the result ends in
     * routeName=/sustainability/efficiencyStatistics. With a date D it ends in
     * efficiencyStatistics&firstTripDate=D, and D is inserted exactly as given.
     */
    private fun getSustainabilityRoute(firstTripDate: String?): String {
        val sustainabilityAppendix =
            if (firstTripDate == null) "" else "&firstTripDate=$firstTripDate"
        val sustainabilityRoute = "${schemeManager.label()}://route/vehicle/sustainability?useRootNavigator=false&routeName=/sustainability/efficiencyStatistics$sustainabilityAppendix"
        return  sustainabilityRoute
    }
  

    private fun loadWidgetBackground(
        vehicle: VehicleDataModel?,
        appConfig: AppConfigDataModel?
    ): ByteArray {
        // The theme's persistentAccent and gradientColor and the vehicle's colour go into
        // WidgetColorDataModel in that order. Any of them is null when config or vehicle data is
        // missing.
        val distanceUnitType = appConfig?.vehicleThemeType?.persistentAccent
        val volumeUnitType = appConfig?.vehicleThemeType?.gradientColor

        val persistedTheme = vehicle?.attributes?.color
        return backgroundProvider.drawSegmentedBar(
            WidgetColorDataModel(distanceUnitType, volumeUnitType, persistedTheme),
            155f,
            155f,
            Brand.MiniBrand,
            20f
        )


    }

    /**
     * Enqueues the update task and returns at once; it builds no state itself.
     */
    fun runWorkManagerUpdate() {
        updateMiniStatistics.enqueueWork()
        logAndReturn(Unit, "Work manager is called for MiniTripStatistics")
    }

    /**
     * Collects tripsUseCase.execute(Unit) in this scope. Each item calls toggle(), which feeds the
     * toggled input of combinedScreenState, and then redraws.
     */
    fun startPeriodicalDataFetchForMiniTripStatisticsWidget() {
        logAndReturn(
            tripsUseCase.execute(Unit).onEach {
                    toggle()

                    reloadUi()
                    // If any configured widget is a LastTrip widget,
                    // ServiceContainer.manager.drameLiaViewModel is toggled and reloaded too, so
                    // one trips emission refreshes both widgets.
                    generalWidgetManager.getWidgetTypes().firstOrNull {
                        it is WidgetType.LastTrip
                    }?.let {

                        ServiceContainer.manager.drameLiaViewModel.toggle()
                        ServiceContainer.manager.drameLiaViewModel.reloadUi()
                    }

                }.launchWith(this) {
                    // Collection errors are only logged; no error state is emitted from here.
                    logFunction("Error in startPeriodicalDataFetchForMiniTripStatisticsWidget message: ${it.message} cause: ${it.cause}")
                }, "startPeriodicalDataFetchForMiniTripStatisticsWidget is called"
        )
    }


    /**
     * The update runs in a launched coroutine, so callers such as onEach and the initial-value
     * builder return before the redraw. handleWindowUpdate receives this view model itself.
     */
    override fun reloadUi() {


        logFunction("ReloadMiniStatisticWidgetUi called")

        launch {

            widgetRefreshManager.handleWindowUpdate(this@MiniTripStatisticsViewModel)
        }
    }
}

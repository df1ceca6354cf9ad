/*
 * Builds the screen state for the trip statistics widget from three caches plus the `toggled`
 * flow, and asks the update handler to redraw after every new state. `produceUiState` asks
 * `WidgetDataSource` for a general error and a widget-specific status, then picks a Success or
 * Error state. `createSuccessState` and `createWidgetErrorState` fill in the shared config:
 * bitmaps, deeplink and the analytics callback.
 * `startPeriodicalDataFetchForBMWTripStatisticsWidget` collects the trips use case and calls
 * `toggle()` and `reloadUi()` on each emission. `triggerWorkManager` only enqueues the background
 * task.
 */
package app.widget.tripstatistics

import app.analytics.countly.CountlyAnalytics
import app.di.ServiceContainer
import app.image.WidgetScope
import app.image.launchWith
import app.logging2.WidgetLogger
import app.network.error.WidgetDataSource
import app.network.error.WidgetState
import app.network.error.WidgetStringProvider
import app.vehicle.Brand
import app.vehicle.TripsDataModel
import app.vehicle.VehicleDataModel
import app.widget10.BitmapManager
import app.widget10.CurrentTimeProvider
import app.widget10.DateFormatter
import app.widget10.LabelProvider
import app.widget10.WidgetGradientRenderer
import app.widget10.WidgetTypeProvider
import app.widget10.WidgetUpdateHandler
import app.widget10.formatNumberWithMode
import app.widget11.distanceUnit
import app.widget11.featureSet
import app.widget11.formatCountLabel
import app.widget11.formatTripText
import app.widget11.formatTripValue
import app.widget11.inverseScaled
import app.widget11.primaryDriveTypes
import app.widget11.scaledUp
import com.torvatec.native_extension_flutter_plugin.src.model.GradientType
import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType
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
import workscheduler.TripStatisticsTask

/**
 * The three caches are not kept as fields. `combinedScreenState` reads their flows, and its
 * `catch` block keeps `tripsDataCache` so it can call `load()` later.
 */
class BMWTripStatisticsViewModel(
    private val backgroundProvider: WidgetGradientRenderer,
    private val tripsUseCase: TripsUseCase,
    private val stringManager: WidgetStringProvider,
    private val currentTimeProvider: CurrentTimeProvider,
    private val schemeManager: LabelProvider,
    private val bitmapManager: BitmapManager,
    private val widgetAppErrorProvider: WidgetDataSource,
    private val dateManager: DateFormatter,
    private var countlyAnalytics: CountlyAnalytics,
    private val updateBMWStatistics: TripStatisticsTask,
    private val generalWidgetManager: WidgetTypeProvider,
    private var widgetRefreshManager: WidgetUpdateHandler,
    widgetLogger: WidgetLogger,
    tripsDataCache: TripsDataCache,
    vehicleDataCache: VehicleDataCache,
    widgetErrorMessageCache: WidgetErrorCache
) : WidgetScope(widgetLogger = widgetLogger) {

    /**
     * `stateIn` with `SharingStarted.Eagerly` in this scope starts collecting as soon as the
     * object is built, so the Loading value shows until the first combined emission. `combine`
     * emits only once each of the four flows has emitted at least once.
     */
    val combinedScreenState: StateFlow<BMWTripStatisticsScreenState> = combine(
        tripsDataCache.dataFlow, vehicleDataCache.dataFlow, widgetErrorMessageCache.dataFlow, toggled
    ) { tripsDataModel, vehicleDataModel, widgetError, isUpdated ->
        try {
            // `requireNotNull` in `produceUiState` throws `IllegalArgumentException` when the
            // error checks pass with a null model. It lands here, so the flow keeps running and
            // shows a ThrowableError state instead of ending.
            produceUiState(tripsDataModel, vehicleDataModel, widgetError, isUpdated)
        } catch (throwable: Exception) {
            // Only `Exception` is caught here. Other `Throwable`s reach the `catch` operator
            // below.
            logFunction("produceUiState failed in BMWTripStatisticsViewModel: cause: " + " ${throwable.cause}" + " message: ${throwable.message}")
            // Passing `NoWidgetSpecificError` together with `ThrowableError` makes the error text
            // come from `ThrowableError`. The deeplink still depends on whether
            // `NoWidgetSpecificError` is in `featureSet`.
            createWidgetErrorState(WidgetState.WidgetStatus.NoWidgetSpecificError, WidgetState.WidgetError.ThrowableError, tripsDataModel)
        }
    }
        .catch { throwable ->
            logFunction("catch called on combinedScreenState in BMWTripStatisticsViewModel: cause: " + " ${throwable.cause}" + " message: ${throwable.message}")
            // An exception from the upstream flows themselves ends the
            // upstream. One Error state is emitted and later cache changes no longer update the
            // widget. The cached trips are loaded again only to fill the deeplink's first trip
            // date.
            emit(createWidgetErrorState(WidgetState.WidgetStatus.NoWidgetSpecificError, WidgetState.WidgetError.ThrowableError, tripsDataCache.load()))
        }
        .onCompletion { throwable ->
            logFunction("Flow collection completed or cancelled cause: ${throwable?.cause} message: ${throwable?.message}")
        }.onEach {
            // This runs for every state emitted before `stateIn`, the `catch` fallback included,
            // so the widget redraws even when the new state equals the old one.
            reloadUi()
        }.stateIn(
            scope = this,
            started = SharingStarted.Eagerly,
            initialValue = createLoadingState().also { reloadUi() }
                .logAndReturn("Loading state is starting with initial value for BMWTripStatistics")
        )

    private val vehicleRoute: String
        get() = schemeManager.label() + "://route/vehicle"

    /**
     * The getter renders a new solid 155 by 155 image each time it is read. Only the Error state
     * takes it, as its second positional argument.
     */
    private val widgetBackground: ByteArray
        get() = backgroundProvider.drawSolidBackground(
            155f, 155f, 20f
        )

    /**
     * The getter makes a new empty 155 by 155 image on each read. Every state sets it as
     * `widgetBackground` of its config.
     */
    private val widgetBitmap: ByteArray
        get() = bitmapManager.createEmptyImage(155f, 155f)

    /**
     * The getter renders the diagonal trips gradient again on each read, with the same size and
     * 20f value as the solid background.
     */
    private val gradientBackground: ByteArray
        get() = backgroundProvider.widgetGradientBackground(
            155f,
            155f,
            20f,
            GradientType.TRIPS_DIAGONAL_GRADIENT
        )

    /**
     * A status in `featureSet` opens the vehicle tab. Any other status opens the efficiency
     * statistics page, passing the first trip date when there is one.
     */
    private fun resolveRoute(
        status: WidgetState.WidgetStatus,
        firstTripDate: String?
    ): String {
        return when {
            status in featureSet -> vehicleRoute
            else -> buildSustainabilityUrl(firstTripDate)
        }
    }

    /**
     * Only the bitmaps are set, so the deeplink keeps its default of "" and `sendAnalytics` keeps
     * its default empty lambda.
     */
    private fun createLoadingState(): BMWTripStatisticsScreenState.Loading {
        return BMWTripStatisticsScreenState.Loading(
            widgetConfigState = BMWTripStatisticsWidgetConfigState(
                widgetBackground = widgetBitmap,
                widgetGradientBackground = gradientBackground
            )
        )
    }

    /**
     * The error text comes from the general error when there is one. The deeplink and the
     * analytics callback depend only on the widget-specific status. `tripsDataModel` may be null;
     * the deeplink then has no first-trip-date parameter.
     */
    private fun createWidgetErrorState(
        widgetSpecificError: WidgetState.WidgetStatus,
        generalError: WidgetState.WidgetError,
        tripsDataModel: TripsDataModel?
    ): BMWTripStatisticsScreenState.Error {
        // True when `generalError` is anything other than `NoGeneralWidgetError`.
        val generalErrorNotInvolved =
            generalError != WidgetState.WidgetError.NoGeneralWidgetError
        val errorText = stringManager.getWidgetErrorText(
            if (generalErrorNotInvolved) {
                generalError
            } else {
                widgetSpecificError
            }, Brand.BmwBrand
        )
        return BMWTripStatisticsScreenState.Error(
            errorText = errorText,
            widgetBackground,
            widgetConfigState = BMWTripStatisticsWidgetConfigState(
                widgetBackground = widgetBitmap,
                deeplink = resolveRoute(
                    status = widgetSpecificError,
                    firstTripDate = tripsDataModel?.firstTripDate
                ),
                widgetGradientBackground = gradientBackground,
                sendAnalytics = {
                    if (widgetSpecificError in featureSet) {
                        // The event is sent only for statuses in `featureSet`, the same statuses
                        // whose deeplink goes to the vehicle tab.
                        countlyAnalytics.trackEvent(
                            "customer navigates to vehicle tab",
                            "native widget:inbound link"
                        )
                    }
                },
            )
        )
    }

    /**
     * Missing monthly or e-drive data becomes null fields here, except trips and distance, which
     * fall back to zero. For example, `totalTrips` null gives trips "0" and a null subtitle.
     */
    private fun createSuccessState(
        tripsDataModel: TripsDataModel,
        vehicleDataModel: VehicleDataModel
    ): BMWTripStatisticsScreenState.Success {
        val carName = vehicleDataModel.modelName
        val dateString = dateManager.getMonthLabel()
        // `percentage` and `percentRemaining` come from the same electric share, through
        // `scaledUp` and `inverseScaled`.
        val percentage = tripsDataModel.monthly?.eDriveShare?.totalElectricPercentage?.let { scaledUp(it) }
        // The battery icon is shown only for drive train types listed in `primaryDriveTypes`.
        val batteryIcon = vehicleDataModel.driveTrainType in primaryDriveTypes

        val fuelInstrumentPercentage =
            tripsDataModel.monthly?.eDriveShare?.totalElectricPercentage?.let { inverseScaled(it) }
        val timeStamp = currentTimeProvider.getCurrentTime()

        val trips = (tripsDataModel.monthly?.totalTrips ?: 0L).toString()
        val subTitle =
            tripsDataModel.monthly?.totalTrips?.let { formatCountLabel(it, stringManager) }

        val distance = formatNumberWithMode(tripsDataModel.monthly?.totalDistance ?: 0.0)

        val distanceUnit = tripsDataModel.monthly?.totalDistanceUnit?.let { distanceUnit(it) }
        val efficiencyValue =
            formatTripValue(vehicleDataModel.driveTrainType, tripsDataModel)
        val efficiencyUnit =
            formatTripText(vehicleDataModel.driveTrainType, tripsDataModel, stringManager)

        return BMWTripStatisticsScreenState.Success(
            carName = carName,
            dateString = dateString,
            percentage = percentage,
            batteryIconEnabled = batteryIcon,
            percentRemaining = fuelInstrumentPercentage,
            timeStampText = timeStamp,
            trips = trips,
            tripsSubTitle = subTitle,
            distance = distance,
            distanceUnit = distanceUnit,
            efficiencyValue = efficiencyValue,
            efficiencyUnit = efficiencyUnit,
            widgetConfigState = BMWTripStatisticsWidgetConfigState(
                widgetBackground = widgetBitmap,
                deeplink = buildSustainabilityUrl(tripsDataModel.firstTripDate),
                widgetGradientBackground = gradientBackground
            )
        )
    }

    /**
     * Success needs both checks to report no error, and only then are the models forced non-null.
     * The second and third branches build the same Error state and differ only in their log text.
     * `isTripsStatusUpdated` is not read here.
     */
    private fun produceUiState(
        tripsDataModel: TripsDataModel?,
        vehicleDataModel: VehicleDataModel?,
        widgetError: String?,
        isTripsStatusUpdated: Boolean
    ): BMWTripStatisticsScreenState {
        logFunction("produceUiState for BMWTripStatisticsViewModel started")
        val widgetSpecificError =
            widgetAppErrorProvider.getTripState(vehicleDataModel, tripsDataModel)
        logFunction("WidgetSpecificError in BMWTripStatisticsViewModel: $widgetSpecificError")
        // A null error message from the cache is passed on as an empty string.
        val generalError = widgetAppErrorProvider.getWidgetError(vehicleDataModel, widgetError ?: "")
        logFunction("GeneralError in BMWTripStatisticsViewModel: $generalError")
        return when {
            generalError == WidgetState.WidgetError.NoGeneralWidgetError && widgetSpecificError == WidgetState.WidgetStatus.NoWidgetSpecificError -> {
                createSuccessState(requireNotNull(tripsDataModel), requireNotNull(vehicleDataModel)).logAndReturn(
                    "ProduceSuccessState for BMWTripStatisticsViewModel called: tripsDataModel: $tripsDataModel vehicleDataModel: $vehicleDataModel"
                )
            }

            generalError == WidgetState.WidgetError.NoGeneralWidgetError -> {
                createWidgetErrorState(widgetSpecificError, generalError, tripsDataModel).logAndReturn(
                    "Widget specific error for BMWTripStatisticsViewModel"
                )
            }

            else -> {
                createWidgetErrorState(widgetSpecificError, generalError, tripsDataModel).logAndReturn(
                    "Error state is called for BMWTripStatisticsViewModel"
                )
            }
        }
    }

    private fun buildSustainabilityUrl(firstTripDate: String?): String {
        val dateUrl = firstTripDate?.let { "&firstTripDate=$it" } ?: ""
        return schemeManager.label() + "://route/vehicle/sustainability" +
                "?useRootNavigator=false" +
                "&routeName=/sustainability/efficiencyStatistics" +
                dateUrl
    }

    /**
     * This starts a coroutine in this scope and returns at once, so the redraw runs after the
     * call. The handler gets this view model as its argument.
     */
    override fun reloadUi() {
        logFunction("ReloadBMWStatisticWidgetUi called")
        launch {
            widgetRefreshManager.handleFuelUpdate(this@BMWTripStatisticsViewModel)
        }
    }
    /**
     * This only queues the statistics task. Any data it brings back reaches the widget through the
     * caches that `combinedScreenState` observes.
     */
    fun triggerWorkManager() {
        updateBMWStatistics.enqueueWork()
            .logAndReturn("Work manager is called for BMWTripStatistics")
    }

    /**
     * Each emission from the trips use case calls `toggle()` and `reloadUi()` on this view model.
     * Errors go to the `launchWith` callback, which only logs them.
     */
    fun startPeriodicalDataFetchForBMWTripStatisticsWidget() {
        tripsUseCase.execute(Unit).onEach {
            toggle()
            reloadUi()
            // the Last Trip widget is refreshed too when it is in use
            val has2dApp = generalWidgetManager.getWidgetTypes().any {
                it is WidgetType.LastTrip
            }
            if (has2dApp) {
                ServiceContainer.manager.lastTripViewModel.toggle()
                ServiceContainer.manager.lastTripViewModel.reloadUi()
            }
        }.launchWith(this) { error ->
            logFunction("Error in startPeriodicalDataFetchForBMWTripStatisticsWidget message: ${error.message}" + " cause: ${error.cause}")
        }.logAndReturn(
            "startPeriodicalDataFetchForBMWTripStatisticsWidget is called"
        )
    }
}

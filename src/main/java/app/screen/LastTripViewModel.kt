/*
 * Turns cached trip, vehicle and error data into one StateFlow of ScanState for the last-trip
 * widget, and pushes each new state to the widget refresher. The four inputs are combined, and
 * each combination goes through produceUiState. That method checks the general error first, then
 * the trip-specific status, and picks a success or an error state. Both kinds carry a
 * WidgetConfigState with a deeplink and 155 by 155 images. startPeriodicalDataFetch runs the trips
 * use case and, on each result, toggles and reloads this widget and the trip statistics widget
 * when one exists; runWorkManagerUpdate only enqueues the background task.
 */
package app.screen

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

import workscheduler.LastTripTask

/**
 * The three caches and the logger are plain constructor parameters, not fields: the caches are
 * only read to build uiState during construction.
 */
class LastTripViewModel(
    private val bitmapManager: BitmapManager,
    private val tripsUseCase: TripsUseCase,
    private val backgroundProvider: WidgetGradientRenderer,
    private val currentTimeProvider: CurrentTimeProvider,
    private val setDurationTimeProvider: DurationFormatter,
    private val schemeManager: LabelProvider,
    private val stringManager: WidgetStringProvider,
    private var widgetAppErrorProvider: WidgetDataSource,
    private var countlyAnalytics: CountlyAnalytics,
    private val updateBMWLastTrip: LastTripTask,
    private var widgetRefreshManager: WidgetUpdateHandler,
    private val generalWidgetManager: WidgetTypeProvider,
    widgetLogger: WidgetLogger,
    tripsDataCache: TripsDataCache,
    vehicleDataCache: VehicleDataCache,
    widgetErrorMessageCache: WidgetErrorCache,
) : WidgetScope(widgetLogger = widgetLogger) {

    /**
     * Collected eagerly in this view model's own scope from construction, so it holds a value
     * before anyone subscribes. toggled is a fourth input, so changing it recomputes the state
     * even when no cache has emitted anything new.
     */
    val uiState: StateFlow<ScanState> =
        combine(
            tripsDataCache.dataFlow,
            vehicleDataCache.dataFlow,
            widgetErrorMessageCache.dataFlow,
            toggled,
        ) { tripsDataModel, vehicleDataModel, message, isToggled ->
            try {
                // Any exception here becomes a ThrowableError state instead of failing the flow.
                // This includes the IllegalArgumentException from requireNotNull when the status
                // reports no error but a model is null.
                produceUiState(tripsDataModel, vehicleDataModel, message, isToggled)
            } catch (cause: Exception) {
                logFunction().invoke("produceUiState failed in BMWLastTripViewModel: cause:  ${cause.cause} message: ${cause.message}")
                buildErrorState(
                    widgetStatus = WidgetState.WidgetStatus.NoWidgetSpecificError,
                    widgetError = WidgetState.WidgetError.ThrowableError,
                )
            }
        }.catch { cause ->
            logFunction().invoke("catch called on combinedScreenState in BMWLastTripViewModel: cause:  ${cause.cause} message: ${cause.message}")
            // Catch ends the upstream, so after any exception from the input flows the state stays on
            // this throwable error and later cache emissions are not combined.
            emit(
                buildErrorState(
                    widgetStatus = WidgetState.WidgetStatus.NoWidgetSpecificError,
                    widgetError = WidgetState.WidgetError.ThrowableError,
                ),
            )
        }.onCompletion { cause ->
            logFunction().invoke("Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
        }.onEach {
            // Every state that reaches stateIn, success or error, requests a widget refresh. The
            // initial loading value never passes through onEach, so it requests its own refresh
            // through also.
            reloadUi()
        }.stateIn(
            scope = this,
            started = SharingStarted.Eagerly,
            initialValue = createLoadingState()
                .also { reloadUi() }
                .logAndReturn("Loading state is starting with initial value for BMWLastTripViewModel"),
        )

    private fun buildSustainabilityDeeplink(tripId: String?, journeyId: String?): String {
        var deeplink =
            "${schemeManager.label()}://route/vehicle/sustainability?useRootNavigator=false&routeName=/sustainability/tripSummary"
        if (tripId != null) {
            deeplink += "&tripId=$tripId"
        }
        if (journeyId != null) {
            deeplink += "&journeyId=$journeyId"
        }
        return deeplink
    }

    private fun vehicleDeeplink(): String =
        "${schemeManager.label()}://route/vehicle"

    /**
     * Statuses in featureSet send the user to the vehicle page; any other status opens the trip
     * summary route without ids.
     */
    private fun deeplinkFor(status: WidgetState.WidgetStatus): String =
        if (featureSet.contains(status)) {
            vehicleDeeplink()
        } else {
            buildSustainabilityDeeplink(tripId = null, journeyId = null)
        }

    /**
     * Solid fill used only as the error state's own background; the error config still gets the
     * blank bitmap and the gradient, like the other states.
     */
    private fun createWidgetBackground(): ByteArray =
        backgroundProvider.drawSolidBackground(
            width = 155f,
            height = 155f,
            cornerRadius = 20f,
        )

    private fun createLoadingState(): ScanState.LoadingState {
        // The deeplink and the analytics action keep their defaults.
        val loadingConfig =
            WidgetConfigState(
                widgetBackground = createBitmap(),
                widgetGradientBackground = createGradientBackground(),
            )
        return ScanState.LoadingState(
            loadingConfig,
        )
    }

    /**
     * widgetError picks the text source. When it is NoGeneralWidgetError the status-specific text
     * is shown; otherwise the general error text is shown, and widgetStatus only decides the
     * deeplink and analytics. The exception path passes NoWidgetSpecificError with ThrowableError,
     * so it shows the ThrowableError text.
     */
    private fun buildErrorState(
        widgetStatus: WidgetState.WidgetStatus,
        widgetError: WidgetState.WidgetError,
    ): ScanState.ErrorState {
        val errorText: String
        if (widgetError == WidgetState.WidgetError.NoGeneralWidgetError) {
            errorText =
                stringManager.getWidgetErrorText(
                    widgetStatus,
                    Brand.BmwBrand,
                )
        } else {
            errorText =
                stringManager.getWidgetErrorText(
                    widgetError,
                    Brand.BmwBrand,
                )
        }
        val errorDeeplink = deeplinkFor(widgetStatus)
        val errorBackground = createWidgetBackground()
        val errorConfig =
            WidgetConfigState(
                deeplink = errorDeeplink,
                widgetBackground = createBitmap(),
                widgetGradientBackground = createGradientBackground(),
                sendAnalytics = {
                    if (featureSet.contains(widgetStatus)) {
                        // The event fires only for statuses in featureSet, the same ones whose
                        // deeplink opens the vehicle page, so the tracked action matches the link.
                        countlyAnalytics.trackEvent(
                            "customer navigates to vehicle tab",
                            "native widget:inbound link",
                        )
                    }
                },
            )
        return ScanState.ErrorState(
            errorText,
            errorBackground,
            errorConfig,
        )
    }

    private fun buildSuccessState(
        tripsDataModel: TripsDataModel,
        vehicleDataModel: VehicleDataModel,
    ): ScanState.SuccessState {
        // A journey is preferred over a single trip for every displayed figure. The deeplink still
        // takes tripId from lastTrip and journeyId from lastJourney, so when both exist the link
        // carries both ids.
        val lastJourney = tripsDataModel.lastJourney ?: tripsDataModel.lastTrip
        val lastTrip = tripsDataModel.lastTrip
        val tripId = lastTrip?.id
        val journeyId = tripsDataModel.lastJourney?.id

        // 1. Calculations
        val modelName = vehicleDataModel.modelName
        val distance = formatRounded(lastJourney?.distance?.distance)
        // The unit is computed only when the journey, its distance and its unit are all present,
        // while formatRounded is called even with a null distance.
        val distanceUnit = lastJourney?.distance?.distanceUnit?.let { distanceUnit(it) }

        val duration = lastJourney?.duration?.duration
        // Value and unit are derived from the same raw duration, so they describe the same number.
        val durationValue = setDurationTimeProvider.formatDuration(duration)
        val durationUnit = setDurationTimeProvider.getDurationUnit(lastJourney?.duration?.duration)

        // Electric and fuel figures use different number formatters and unit label functions. A
        // journey may have one, both or neither, and a missing part leaves both its value and its
        // unit null.
        val electricValue = lastJourney?.electricConsumption
            ?.averageConsumption
            ?.let { formatNumber(it) }
        val electricUnit = lastJourney?.electricConsumption
            ?.averageUnit
            ?.getUnitLabelText(stringManager)
        val fuelValue = lastJourney?.fuelConsumption
            ?.averageConsumption
            ?.let { formatNumberValue(it) }
        val fuelConsumptionUnit = lastJourney?.fuelConsumption
            ?.averageUnit
            ?.getUnitLabel(stringManager)

        // Read while the state is being built, so it reflects when the state was produced, not
        // when the trip ended.
        val currentTime = currentTimeProvider.getCurrentTime()

        // 2. Background
        val successBackground = createGradientBackground()

        // 3. Blank bitmap
        val placeholderBitmap = createBitmap()

        // 4. Deeplink
        val successDeeplink = buildSustainabilityDeeplink(tripId = tripId, journeyId = journeyId)

        // 5. Assemble ConfigState
        val successConfig =
            WidgetConfigState(
                deeplink = successDeeplink,
                widgetBackground = placeholderBitmap,
                widgetGradientBackground = successBackground,
            )

        // 6. Assemble SuccessState
        return ScanState.SuccessState(
            modelName,
            distance,
            distanceUnit,
            durationValue,
            durationUnit,
            electricValue,
            electricUnit,
            fuelValue,
            fuelConsumptionUnit,
            currentTime,
            successConfig,
        )
    }

    /**
     * The general error, from the vehicle data and the cached message, is checked first. Only when
     * there is none does the trip-specific status choose between success and error. For example, a
     * general error together with NoWidgetSpecificError still yields an error state.
     */
    private fun produceUiState(
        tripsDataModel: TripsDataModel?,
        vehicleDataModel: VehicleDataModel?,
        message: String?,
        isToggled: Boolean,
    ): ScanState {
        logFunction().invoke("produceUiState for BMWLastTripViewModel started")
        val widgetStatus = widgetAppErrorProvider.getTripsState(vehicleDataModel, tripsDataModel)
        logFunction().invoke("WidgetSpecificError in BMWLastTripViewModel: $widgetStatus")
        // A null cache message is passed on as an empty string.
        val generalError = widgetAppErrorProvider.getWidgetError(
            vehicleDataModel,
            message ?: "",
        )
        logFunction().invoke("GeneralError in BMWLastTripViewModel: $generalError")
        if (generalError == WidgetState.WidgetError.NoGeneralWidgetError) {
            when (widgetStatus) {
                // If getTripsState reports no error while a model is null, requireNotNull throws,
                // and the catch in uiState produces the ThrowableError state.
                WidgetState.WidgetStatus.NoWidgetSpecificError -> return buildSuccessState(
                    tripsDataModel = requireNotNull(tripsDataModel),
                    vehicleDataModel = requireNotNull(vehicleDataModel),
                ).logAndReturn("ProduceSuccessState for BMWLastTrip called: tripsDataModel: $tripsDataModel vehicleDataModel: $vehicleDataModel")

                else ->
                    return buildErrorState(widgetStatus, generalError)
                        .logAndReturn("Widget specific error for BMWLastTrip")
            }
        } else {
            return buildErrorState(widgetStatus, generalError).logAndReturn("Error state is called for BMWLastTrip")
        }
    }

    /**
     * Blank 155 by 155 image used as widgetBackground in the loading, error and success configs.
     */
    private fun createBitmap(): ByteArray =
        bitmapManager.createBlankImage(
            155f,
            155f,
        )

    /**
     * Same size and corner radius as the solid error background, drawn with the trips diagonal
     * gradient.
     */
    private fun createGradientBackground(): ByteArray =
        backgroundProvider.widgetGradientBackground(
            width = 155f,
            height = 155f,
            cornerRadius = 20f,
            gradientType = GradientType.TRIPS_DIAGONAL_GRADIENT,
        )

    /**
     * Runs asynchronously in this scope, so callers return before the refresh finishes. It is
     * called for every uiState emission, for the initial value and from the periodic fetch.
     */
    override fun reloadUi() {
        logFunction().invoke("ReloadBMWLastTripWidgetUi called")
        launch {
            widgetRefreshManager.handleTireUpdate(this@LastTripViewModel)
        }
    }

    fun runWorkManagerUpdate() {
        // The result of enqueueWork is only logged, not returned.
        updateBMWLastTrip.enqueueWork()
            .logAndReturn("Work manager is called for BMWLastTrip")
    }

    /**
     * Each use case emission calls toggle() and then reloadUi() here. Only when a TripStatistics
     * widget is among the current widget types does it also reload and then toggle the shared trip
     * statistics view model. The lambda given to launchWith logs a throwable's message and cause.
     */
    fun startPeriodicalDataFetch() {
        tripsUseCase.execute(Unit)
            .onEach {
                toggle()
                reloadUi()
                val tripStats =
                    generalWidgetManager.getWidgetTypes().firstOrNull { it is WidgetType.TripStatistics }
                if (tripStats != null) {
                    ServiceContainer.manager.tripStatisticsViewModel.reloadUi()
                    ServiceContainer.manager.tripStatisticsViewModel.toggle()
                }
            }
            .logAndReturn("onEach called in startPeriodicalDataFetchForBMWLastTripWidget")
            .launchWith(this@LastTripViewModel) {
                logFunction().invoke("Error in startPeriodicalDataFetchForBMWLastTripWidget message: ${it.message} cause: ${it.cause}")
            }
            .logAndReturn("startPeriodicalDataFetchForBMWLastTripWidget is called")
    }
}

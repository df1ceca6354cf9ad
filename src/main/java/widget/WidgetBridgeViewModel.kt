/*
 * Receives widget service events, stores each payload in its matching cache and asks the
 * home-screen widgets whose data changed to redraw. The initialize method starts collecting the
 * event stream once, and each event is dispatched to a private handler. Most handlers end in
 * notifyDataUpdate with a set of widget types. That set is narrowed to the types the widget
 * provider reports, then each remaining type is redrawn through the BMW or Mini Glance layout
 * chosen by the brand stored from the last app config. Logout clears images, caches and tokens
 * before redrawing, and widget name requests are answered through a callback.
 */
package widget

import androidx.glance.appwidget.updateAll
import app.di.ServiceContainer
import app.image.WidgetScope
import app.vehicle.Brand
import app.vehicle.toBrand
import app.widget10.BrandHolder
import app.widget10.TokenManager
import app.widget10.WidgetTypeProvider
import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType
import com.torvatec.native_extension_flutter_plugin.src.provider.control.bmw.ui.BMWRemoteControlLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.control.mini.ui.MiniRemoteControlLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.lastTrip.bmw.ui.BMWLastTripLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.lastTrip.mini.ui.DrameLiaLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.taldeRix.bmw.ui.BMWTaldeRixLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.taldeRix.mini.ui.MiniTaldeRixLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.statistics.bmw.ui.BMWTripStatisticsLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.statistics.mini.ui.MiniTripStatisticsLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.vehicleOverview.bmw.ui.BMWVehicleOverviewLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.vehicleOverview.mini.ui.MiniVehicleOverviewLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.vehicleStatus.bmw.ui.BMWVehicleStatusLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.vehicleStatus.mini.ui.MiniVehicleStatusLayout
import com.torvatec.native_extension_flutter_plugin.src.service.widget.image.ImageService
import data.cache.AppConfigCache
import data.cache.RemoteToggleCache
import data.cache.TripsDataCache
import data.cache.VehicleDataCache
import data.cache.VehicleStateCache
import data.cache.WidgetErrorCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.FlutterWidgetServiceApi
import unnamed.PbAppConfig
import unnamed.PbRemoteToggle
import unnamed.PbTrips
import unnamed.VehicleData
import unnamed.VehicleState
import vehicle.mapping.toSharedAccess
import vehicle.mapping.toVehicleDetails
import vehicle.mapping.toVehicleModel
import vehicle.mapping.toVehicleSummary

/**
 * The dependencies are injected through the constructor, and the unqualified launch calls run in
 * the WidgetScope this class extends.
 */
internal class WidgetBridgeViewModel(
    private val generalWidgetManager: WidgetTypeProvider,
    private val appDataCoordinator: TokenManager,
    private val appConfigDataCache: AppConfigCache,
    private val tripsDataCache: TripsDataCache,
    private val vehicleDataCache: VehicleDataCache,
    private val vehicleStateDataCache: VehicleStateCache,
    private val widgetService: FlutterWidgetServiceApi,
    private val widgetErrorMessageCache: WidgetErrorCache,
    private val remoteToggleDataCache: RemoteToggleCache,
    private val brandManager: BrandHolder,
    private val imageService: ImageService,
) : WidgetScope() {

    /**
     * Set only by initialize, so repeated initialize calls leave a single event collector and a
     * single image subscription per instance.
     */
    private var initialized = false

    /**
     * The brand is set before notifyDataUpdate, whose coroutine reads it, so the refresh at the
     * end already uses the BMW or Mini layouts matching this config.
     */
    private fun setAppConfigBridgeData(pbAppConfig: PbAppConfig) {
        brandManager.setBrand(pbAppConfig.brandOverride.toBrand())
        // Runs on every app config event, but the log path is written only when the service
        // reports a different one.
        initializeWidgetLogger()
        logFunction()("setAppConfigBridgeData received pbAppConfig: $pbAppConfig")
        appConfigDataCache.save(pbAppConfig.toVehicleModel())
        notifyDataUpdate(allTypes)
    }

    private fun setRemoteToggle(pbRemoteToggle: PbRemoteToggle) {
        logFunction()("setRemoteToggle received pbRemoteToggle: $pbRemoteToggle")
        // Only stores the flag and requests no redraw, so widgets show the new value only when a
        // later event refreshes them.
        remoteToggleDataCache.seamLeadDemands = pbRemoteToggle.seamLeadDemandsToggle
    }

    private fun setTripsData(pbTrips: PbTrips?) {
        logFunction()("setTripsData received pbTrips: $pbTrips")
        // A null payload reaches the cache as null, not skipped, because of the safe call on the
        // mapping.
        tripsDataCache.save(pbTrips?.toSharedAccess())
        notifyDataUpdate(tripStatisticsTypes)
    }

    private fun setVehicleData(vehicleData: VehicleData?) {
        logFunction()("setVehicleData received pbVehicleData: $vehicleData")
        // Overwrites any message saved by handleErrorDataReceived before the new data is stored,
        // so an earlier error does not outlive a successful vehicle data update.
        widgetErrorMessageCache.save("")
        vehicleDataCache.save(vehicleData?.toVehicleDetails())
        notifyDataUpdate(installedTypes)
    }

    private fun setVehicleState(vehicleState: VehicleState?) {
        logFunction()("setVehicleState received pbVehicleState: $vehicleState")
        vehicleStateDataCache.save(vehicleState?.toVehicleSummary())
        notifyDataUpdate(alertTypes)
    }

    private fun handleErrorDataReceived(errorMessage: String) {
        logFunction()("handleErrorDataReceived called pbWidgetErrorMessage: $errorMessage")
        widgetErrorMessageCache.save(errorMessage)
        // Refreshes the whole supportedTypes set, so every placed widget of a supported kind can
        // show the message, not only one family.
        notifyDataUpdate(supportedTypes)
    }

    /**
     * The subscription runs in its own coroutine so initialize returns without waiting for it, and
     * the initialized guard starts it only once.
     */
    private fun initializeImageService() {
        launch {
            imageService.subscribeToVehicleDataChanges()
        }
    }

    /**
     * The provider is queried synchronously. If getWidgetTypes throws, runCatching holds the
     * failure and, with no onFailure, nothing is redrawn. Example: widgets {TripStatistics,
     * LastTrip} with provider types [LastTrip, VehicleStatus] gives selectedTypes [LastTrip]. For
     * BmwBrand, that redraws BMWLastTripLayout and then toggles lastTripViewModel. The order
     * follows the iteration of the given set, not the provider list.
     */
    private fun notifyDataUpdate(widgets: Set<WidgetType>) {
        runCatching { generalWidgetManager.getWidgetTypes() }
            .onSuccess { types ->
                val context = ServiceContainer.contextProvider.invoke()

                // updateAll is a suspending Glance call, so the selected types are redrawn one
                // after another inside this main-thread coroutine. Each call to notifyDataUpdate
                // launches its own coroutine, though.
                launch(Dispatchers.Main) {
                    val selectedTypes = widgets.filter { it in types }
                    val nativeWidgetsManager = ServiceContainer.manager
                    // Any brand other than BmwBrand, including before any app config has arrived,
                    // takes the Mini branch.
                    if (brandManager.getBrand() == Brand.BmwBrand) {
                        selectedTypes.forEach {
                            logFunction()("refreshing or updating only $it")
                            when (it) {
                                // Each branch wraps the shared view model from
                                // ServiceContainer.manager in a new layout object. Glance
                                // updateAll then redraws every placed instance of that widget
                                // class.
                                WidgetType.VehicleStatus -> BMWVehicleStatusLayout(nativeWidgetsManager.vehicleStatusViewModel).updateAll(context)
                                WidgetType.VehicleOverview -> BMWVehicleOverviewLayout(nativeWidgetsManager.vehicleOverviewViewModel).updateAll(context)
                                WidgetType.TaldeRix -> BMWTaldeRixLayout(nativeWidgetsManager.taldeRixViewModel).updateAll(context)
                                WidgetType.TripStatistics -> {
                                    BMWTripStatisticsLayout(nativeWidgetsManager.tripStatisticsViewModel).updateAll(context)
                                    // TripStatistics and LastTrip also toggle their view model
                                    // after updateAll, so its layout recomposes. The other types only get updateAll.
                                    nativeWidgetsManager.tripStatisticsViewModel.toggle()
                                }
                                WidgetType.LastTrip -> {
                                    BMWLastTripLayout(nativeWidgetsManager.lastTripViewModel).updateAll(context)
                                    nativeWidgetsManager.lastTripViewModel.toggle()
                                }
                                WidgetType.RemoteControl -> BMWRemoteControlLayout(nativeWidgetsManager.remoteControlWidgetViewModel).updateAll(context)

                            }
                        }
                    } else {
                        // Mirrors the BMW branch with the mini-prefixed view models. LastTrip is
                        // drawn by DrameLiaLayout backed by drameLiaViewModel.
                        selectedTypes.forEach {
                            logFunction()("refreshing or updating only $it")
                            when (it) {
                                WidgetType.VehicleStatus -> MiniVehicleStatusLayout(nativeWidgetsManager.miniVehicleStatusViewModel).updateAll(context)
                                WidgetType.VehicleOverview -> MiniVehicleOverviewLayout(nativeWidgetsManager.miniVehicleOverviewViewModel).updateAll(context)
                                WidgetType.TaldeRix -> MiniTaldeRixLayout(nativeWidgetsManager.miniTaldeRixViewModel).updateAll(context)
                                WidgetType.TripStatistics -> {
                                    MiniTripStatisticsLayout(nativeWidgetsManager.miniTripStatisticsViewModel).updateAll(context)
                                    // The same toggle after updateAll as in the BMW branch.
                                    // Removing it would leave this layout without the recompose
                                    // the BMW comment describes.
                                    nativeWidgetsManager.miniTripStatisticsViewModel.toggle()
                                }
                                WidgetType.LastTrip -> {
                                    DrameLiaLayout(nativeWidgetsManager.drameLiaViewModel).updateAll(context)
                                    nativeWidgetsManager.drameLiaViewModel.toggle()
                                }
                                WidgetType.RemoteControl -> MiniRemoteControlLayout(nativeWidgetsManager.miniRemoteControlWidgetViewModel).updateAll(context)
                            }
                        }
                    }
                }
            }
    }

    private fun resetData() {
        // Car images (named from the cached VIN), caches and tokens are cleared before the refresh,
        // so every supported widget redraws from the cleared state.
        appDataCoordinator.clearCarImages()
        appDataCoordinator.clearCaches()
        appDataCoordinator.removeTokens()
        notifyDataUpdate(supportedTypes)
    }

    /**
     * Keeps the provider's order. For example, provider types [TaldeRix, LastTrip], both
     * supported, give success with ["RemainingRangeWidget", "LastTripWidget"]. An empty provider
     * list gives success with an empty list.
     */
    private fun fetchWidgetNames(callback: (Result<List<String>>) -> Unit) {
        // The callback receives the failure when the widget types could not be read.
        runCatching { generalWidgetManager.getWidgetTypes() }
            .map { widgetList ->
                widgetList.filter { it in supportedTypes }
            }
            .map { resultWidgetList ->
                resultWidgetList.map { widgetModel ->
                    when (widgetModel) {
                        // These strings are what the callback receives. They do not all match the
                        // enum names, for example TaldeRix maps to "RemainingRangeWidget".
                        WidgetType.VehicleStatus -> "VehicleStatusWidget"
                        WidgetType.VehicleOverview -> "VehicleOverviewWidget"
                        WidgetType.TaldeRix -> "RemainingRangeWidget"
                        WidgetType.TripStatistics -> "MyTripsMonthlyWidget"
                        WidgetType.LastTrip -> "LastTripWidget"
                        // The when has no else branch, so each WidgetType value needs its own
                        // string here for the expression to compile.
                        WidgetType.RemoteControl -> "NativeWidget"
                    }
                }
            }
            .onSuccess { widgetNames -> callback(Result.success(widgetNames)) }
            .onFailure { error -> callback(Result.failure(error)) }
    }

    /**
     * getLogFilePath answers through a callback, so the path comparison and save happen whenever
     * the service responds, not before this method returns.
     */
    private fun initializeWidgetLogger() {
        widgetService.getLogFilePath { pathResult ->
            val existingPath = appConfigDataCache.widgetLogPath
            // Returning early keeps repeated app config events from rewriting the cached path or
            // logging again. On a failed lookup, getOrNull gives null and the stored path becomes
            // an empty string.
            if (existingPath == pathResult.getOrNull()) return@getLogFilePath
            appConfigDataCache.widgetLogPath = pathResult.getOrNull() ?: ""
            logFunction()("saveWidgetLogsPath called saveWidgetLogsPath: $pathResult")
        }.logAndReturn("initializing widget logger")
    }

    /**
     * No event is handled until this is called. The flag is set before anything is launched, so a
     * second call returns at the check above.
     */
    fun initialize() {
        logFunction()("Initialize of WidgetBridgeViewModel called isInitialized: $initialized")
        if (initialized) return
        initialized = true
        initializeImageService()
        launch {
            // Events are handled one at a time in arrival order. The handlers do not suspend, so
            // the collector moves on without waiting for the redraws that notifyDataUpdate
            // launched.
            widgetEvents.collect { event ->
                when (event) {
                    is WidgetServiceAction.SetAppConfig -> setAppConfigBridgeData(event.pbAppConfig)
                    is WidgetServiceAction.SetTrips -> setTripsData(event.pbTrips)
                    is WidgetServiceAction.SetVehicleData -> setVehicleData(event.pbVehicleData)
                    is WidgetServiceAction.SetVehicleState -> setVehicleState(event.pbVehicleState)
                    is WidgetServiceAction.SetNativeWidgetError -> handleErrorDataReceived(event.pbWidgetErrorMessage)
                    // Redraws every supported widget without touching any cache.
                    WidgetServiceAction.NotifyWidgetToRefreshTimeline -> notifyDataUpdate(
                        supportedTypes
                    )

                    is WidgetServiceAction.RequestInstalledWidgetKinds -> fetchWidgetNames(
                        event.callback
                    )

                    // Logout runs resetData. Event kinds not matched above fall to the else branch
                    // and are ignored.
                    WidgetServiceAction.NotifyWidgetLoggedOut -> resetData()
                    is WidgetServiceAction.SetRemoteToggle -> setRemoteToggle(event.pbRemoteToggle)
                    else -> Unit
                }
            }
        }
    }
}

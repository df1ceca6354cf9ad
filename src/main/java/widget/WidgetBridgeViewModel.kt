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

    private var initialized = false

    private fun setAppConfigBridgeData(pbAppConfig: PbAppConfig) {
        // The brand is stored first, so the notifyDataUpdate call below already picks the layouts
        // for the new brand.
        brandManager.setBrand(pbAppConfig.brandOverride.toBrand())
        // The logger path is requested before the first log line of this handler.
        initializeWidgetLogger()
        logFunction()("setAppConfigBridgeData received pbAppConfig: $pbAppConfig")
        appConfigDataCache.save(pbAppConfig.toVehicleModel())
        // A new app config can affect every widget, so all types are refreshed, not a subset.
        notifyDataUpdate(WidgetTypeSets.getAllTypes())
    }

    private fun setRemoteToggle(pbRemoteToggle: PbRemoteToggle) {
        logFunction()("setRemoteToggle received pbRemoteToggle: $pbRemoteToggle")
        // Only the cached toggle changes here. No widget is refreshed.
        remoteToggleDataCache.setSeamLeadDemands(pbRemoteToggle.seamLeadDemandsToggle)
    }

    private fun setTripsData(pbTrips: PbTrips?) {
        logFunction()("setTripsData received pbTrips: $pbTrips")
        tripsDataCache.save(pbTrips?.toSharedAccess())
        notifyDataUpdate(WidgetTypeSets.getTripStatisticsTypes())
    }

    private fun setVehicleData(vehicleData: VehicleData?) {
        logFunction()("setVehicleData received pbVehicleData: $vehicleData")
        // Any stored error message is overwritten when new vehicle data arrives. A later
        // SetNativeWidgetError sets it again.
        widgetErrorMessageCache.save("")
        // A null vehicleData is passed on as null to the cache.
        vehicleDataCache.save(vehicleData?.toVehicleDetails())
        notifyDataUpdate(WidgetTypeSets.getInstalledTypes())
    }

    private fun setVehicleState(vehicleState: VehicleState?) {
        logFunction()("setVehicleState received pbVehicleState: $vehicleState")
        vehicleStateDataCache.save(vehicleState?.toVehicleSummary())
        notifyDataUpdate(WidgetTypeSets.getAlertTypes())
    }

    private fun handleErrorDataReceived(errorMessage: String) {
        logFunction()("handleErrorDataReceived called pbWidgetErrorMessage: $errorMessage")
        widgetErrorMessageCache.save(errorMessage)
        notifyDataUpdate(WidgetTypeSets.getSupportedTypes())
    }

    private fun initializeImageService() {
        launch {
            imageService.subscribeToVehicleDataChanges()
        }
    }

    /**
     * A failure to read the installed widget types is caught and dropped, so no widget is redrawn
     * and nothing is logged. Only requested types that are also in the returned list get updated.
     */
    private fun notifyDataUpdate(widgets: Set<WidgetType>) {
        runCatching { generalWidgetManager.getWidgetTypes() }
            .onSuccess { types ->
                val context = ServiceContainer.getContextProvider().invoke()

                // All selected types update one after another in a single coroutine on the main
                // dispatcher, because updateAll suspends.
                launch(Dispatchers.Main) {
                    val selectedTypes = widgets.filter { it in types }
                    val nativeWidgetsManager = ServiceContainer.getManager()
                    // Any brand other than BMWBrand falls through to the Mini layouts, so the
                    // brand must be set before this runs.
                    if (brandManager.getBrand() == Brand.BMWBrand) {
                        selectedTypes.forEach {
                            logFunction()("refreshing or updating only $it")
                            when (it) {
                                WidgetType.VehicleStatus -> BMWVehicleStatusLayout(nativeWidgetsManager.bmwVehicleStatus()).updateAll(context)
                                WidgetType.VehicleOverview -> BMWVehicleOverviewLayout(nativeWidgetsManager.bmwVehicleOverview()).updateAll(context)
                                WidgetType.TaldeRix -> BMWTaldeRixLayout(nativeWidgetsManager.bmwTaldeRix()).updateAll(context)
                                WidgetType.TripStatistics -> {
                                    BMWTripStatisticsLayout(nativeWidgetsManager.bmwTripStatistics()).updateAll(context)
                                    // TripStatistics and LastTrip also call refresh() on their
                                    // manager after updateAll. The other types only get updateAll.
                                    nativeWidgetsManager.bmwTripStatistics().refresh()
                                }
                                WidgetType.LastTrip -> {
                                    BMWLastTripLayout(nativeWidgetsManager.bmwLastTrip()).updateAll(context)
                                    nativeWidgetsManager.bmwLastTrip().refresh()
                                }
                                WidgetType.RemoteControl -> BMWRemoteControlLayout(nativeWidgetsManager.bmwRemoteControl()).updateAll(context)

                            }
                        }
                    } else {
                        selectedTypes.forEach {
                            logFunction()("refreshing or updating only $it")
                            when (it) {
                                WidgetType.VehicleStatus -> MiniVehicleStatusLayout(nativeWidgetsManager.miniVehicleStatus()).updateAll(context)
                                WidgetType.VehicleOverview -> MiniVehicleOverviewLayout(nativeWidgetsManager.miniVehicleOverview()).updateAll(context)
                                WidgetType.TaldeRix -> MiniTaldeRixLayout(nativeWidgetsManager.miniTaldeRix()).updateAll(context)
                                WidgetType.TripStatistics -> {
                                    MiniTripStatisticsLayout(nativeWidgetsManager.miniTripStatistics()).updateAll(context)
                                    nativeWidgetsManager.miniTripStatistics().refresh()
                                }
                                WidgetType.LastTrip -> {
                                    DrameLiaLayout(nativeWidgetsManager.drameLia()).updateAll(context)
                                    nativeWidgetsManager.drameLia().refresh()
                                }
                                WidgetType.RemoteControl -> MiniRemoteControlLayout(nativeWidgetsManager.miniRemoteControl()).updateAll(context)
                            }
                        }
                    }
                }
            }
    }

    private fun resetData() {
        // Caches, car images and tokens are cleared before the refresh, so every supported widget
        // redraws from the cleared state.
        appDataCoordinator.clearCaches()
        appDataCoordinator.clearCarImages()
        appDataCoordinator.removeTokens()
        notifyDataUpdate(WidgetTypeSets.getSupportedTypes())
    }

    private fun fetchWidgetNames(callback: (Result<List<String>>) -> Unit) {
        // The callback is only invoked when the widget types could be read.
        runCatching { generalWidgetManager.getWidgetTypes() }
            .map { widgetList ->
                widgetList.filter { it in WidgetTypeSets.getSupportedTypes() }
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
                        WidgetType.RemoteControl -> "NativeWidget"
                    }
                }
            }
            .onSuccess { widgetNames -> callback(Result.success(widgetNames)) }
    }

    private fun initializeWidgetLogger() {
        widgetService.requestLogFilePath { pathResult ->
            val existingPath = appConfigDataCache.getWidgetLogsPath()
            // The cache is written only when the reported path differs from the stored one. This
            // includes a null stored path matching a failed result.
            if (existingPath == pathResult.getOrNull()) return@requestLogFilePath
            // A failed or null path result is stored as an empty string.
            appConfigDataCache.setWidgetLogsPath(pathResult.getOrNull() ?: "")
            logFunction()("saveWidgetLogsPath called saveWidgetLogsPath: $pathResult")
        }.logAndReturn("initializing widget logger")
    }

    fun initialize() {
        logFunction()("Initialize of WidgetBridgeViewModel called isInitialized: $initialized")
        // Repeated calls return early, so only one event collector and one image subscription are
        // started.
        if (initialized) return
        initialized = true
        // The image subscription runs in its own coroutine, so it does not block the event
        // collection below.
        initializeImageService()
        launch {
            // Events are handled one at a time in the order they arrive. Each handler only
            // launches its widget updates and does not wait for them.
            WidgetEventFlows.getWidgetEvents().collect { event ->
                when (event) {
                    is WidgetServiceAction.SetAppConfig -> setAppConfigBridgeData(event.appConfig)
                    is WidgetServiceAction.SetTrips -> setTripsData(event.trips)
                    is WidgetServiceAction.SetVehicleData -> setVehicleData(event.vehicleData)
                    is WidgetServiceAction.SetVehicleState -> setVehicleState(event.vehicleState)
                    is WidgetServiceAction.SetNativeWidgetError -> handleErrorDataReceived(event.errorMessage)
                    // A timeline refresh request redraws every supported type that is installed.
                    WidgetServiceAction.NotifyWidgetToRefreshTimeline -> notifyDataUpdate(
                        WidgetTypeSets.getSupportedTypes()
                    )

                    is WidgetServiceAction.RequestInstalledWidgetKinds -> fetchWidgetNames(
                        event.callback
                    )

                    // Logout clears stored data and tokens before all widgets are redrawn.
                    WidgetServiceAction.NotifyWidgetLoggedOut -> resetData()
                    is WidgetServiceAction.SetRemoteToggle -> setRemoteToggle(event.remoteToggle)
                    else -> Unit
                }
            }
        }
    }
}

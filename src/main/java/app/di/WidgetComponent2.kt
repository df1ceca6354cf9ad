/*
 * Wires a widget layer together. Constructor arguments (remote providers, caches, preference
 * stores, renderers, formatters, logging, analytics and one update task per widget) are combined
 * into two shared use cases, a few shared helpers and twelve widget view models. Every property is
 * a Kotlin lazy delegate, so each object is built on its first read and the same instance is
 * returned afterwards. Reading a view model first builds whichever shared helpers it names, so
 * callers need no particular call order. Data goes from the remote providers and caches into
 * statusUseCase and tripsUseCase, and from those into the view models.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import app.analytics.countly.CountlyAnalytics
import app.logging2.WidgetLogger
import app.dramelia.DrameLiaViewModel
import app.network.error.WidgetDataSource
import app.network.error.WidgetStringProvider
import app.screen.LastTripViewModel
import app.settings.TokenStore
import app.vehicle.overview.BMWVehicleOverviewViewModel as VehicleOverviewViewModel
import app.widget.minioverview.MiniVehicleOverviewViewModel
import app.widget.tripstatistics.BMWTripStatisticsViewModel as TripStatisticsViewModel
import app.widget.vehiclestatus.MiniVehicleStatusViewModel
import app.widget10.AnalyticsMapper
import app.widget10.BitmapManager
import app.widget10.BrandImageRenderer
import app.widget10.WidgetGradientRenderer
import app.widget10.DateFormatter
import app.widget10.DurationFormatter
import app.widget10.DurationFormatterImpl
import app.widget10.ImageBridge
import app.widget10.IntTransform
import app.widget10.LabelProvider
import app.widget10.RegionInfo
import app.widget10.RemoteCapabilities
import app.widget10.SystemCurrentTimeProvider
import app.widget10.UnitConverter
import app.widget10.WidgetBitmapSource
import app.widget10.WidgetImageRenderer
import app.widget10.WidgetTextFormatter
import app.widget10.WidgetTypeProvider
import app.widget10.WidgetUpdateHandler
import app.widget10.CurrentTimeProvider
import app.widget3.BMWVehicleStatusViewModel as VehicleStatusViewModel
import app.widget5.MiniRemoteControlWidgetViewModel
import app.image.BaseUseCase
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.TogglesRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.TripsRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleDemandsRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleImageRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleStateRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.service.widget.image.ImageService
import data.cache.AppConfigCache
import data.cache.RemoteToggleCache
import data.cache.TripsDataCache
import data.cache.VehicleDataCache
import data.cache.VehicleStateCache
import data.cache.WidgetErrorCache
import talderix.TaldeRixViewModel
import vehicle.status.domain.VehicleStatusUseCase
import widget.config.MiniTaldeRixViewModel
import widget.mini.statistics.MiniTripStatisticsViewModel
import widget.remotecontrol.RemoteControlWidgetViewModel
import widget2.FileManager
import widget2.TripsUseCase
import kotlinx.datetime.Clock
import workscheduler.LastTripTask
import workscheduler.BMWTaldeRixTask
import workscheduler.DispatcherSource
import workscheduler.DrameLiaTask
import workscheduler.MiniTripStatisticsTask
import workscheduler.MiniVehicleOverviewTask
import workscheduler.MiniVehicleStatusTask
import workscheduler.TripStatisticsTask
import workscheduler.VehicleOverviewTask
import workscheduler.VehicleStatusTask

/**
 * The constructor takes plain parameters, not properties, so outside code reaches only the objects
 * exposed below. The lazy initializers capture these parameters and use them only on first access
 * of each property.
 */
class WidgetComponent2(
    context: Context,
    tripsRemoteProvider: TripsRemoteProvider,
    togglesRemoteProvider: TogglesRemoteProvider,
    vehicleDemandsRemoteProvider: VehicleDemandsRemoteProvider,
    vehicleImageRemoteProvider: VehicleImageRemoteProvider,
    vehicleStateRemoteProvider: VehicleStateRemoteProvider,
    widgetSizePreferences: SharedPreferences,
    settingsPreferenceStorage: TokenStore,
    regionManager: RegionInfo,
    widgetLogger: WidgetLogger,
    stringManager: WidgetStringProvider,
    appConfigDataCache: AppConfigCache,
    widgetAppErrorProvider: WidgetDataSource,
    taldeRixDataProvider: AnalyticsMapper,
    iconManager: WidgetImageRenderer,
    vehicleStatusIssueProvider: WidgetTextFormatter,
    vehicleStatusDataProvider: ImageBridge,
    remoteControlManager: RemoteCapabilities,
    dateManager: DateFormatter,
    bitmapManager: BitmapManager,
    colorManager: IntTransform,
    schemeManager: LabelProvider,
    countlyAnalytics: CountlyAnalytics,
    clock: Clock,
    updateBmwLastTrip: LastTripTask,
    updateMiniVehicleStatus: MiniVehicleStatusTask,
    updateBMWVehicleStatus: VehicleStatusTask,
    updateMiniStatistics: MiniTripStatisticsTask,
    updateBMWStatistics: TripStatisticsTask,
    updateMiniTaldeRix: DispatcherSource,
    updateBMWTaldeRix: BMWTaldeRixTask,
    updateDrameLia: DrameLiaTask,
    updateBMWVehicleOverview: VehicleOverviewTask,
    updateMiniVehicleOverview: MiniVehicleOverviewTask,
    tripsDataCache: TripsDataCache,
    widgetErrorMessageCache: WidgetErrorCache,
    vehicleDataCache: VehicleDataCache,
    vehicleStateDataCache: VehicleStateCache,
    remoteToggleDataCache: RemoteToggleCache,
    unitConversionProvider: UnitConverter,
    fileManager: FileManager,
    generalWidgetManager: WidgetTypeProvider,
    mileageProgressBarManager: WidgetBitmapSource,
    widgetRefreshManager: WidgetUpdateHandler,
    imageService: ImageService
) {
    // The region decides which vehicle status use case implementation is used
    val statusUseCase: BaseUseCase<Unit, Unit> by lazy {
        // This runs once, on the first read of statusUseCase, and the chosen implementation is
        // kept for the life of this component, so a later region change does not switch it.
        // Because of the comparison with true, only a true result takes this branch and anything
        // else goes to the else branch.
        if (regionManager.isRestOfWorld() == true) {
            // The rest-of-world implementation gets the state and demands providers, both vehicle
            // caches and the token store, but no toggle provider or toggle cache.
            VehicleStatusUseCase(
                vehicleStateRemoteProvider = vehicleStateRemoteProvider,
                vehicleDemandsRemoteProvider = vehicleDemandsRemoteProvider,
                vehicleStateDataCache = vehicleStateDataCache,
                vehicleDataCache = vehicleDataCache,
                settingsPreferenceStorage = settingsPreferenceStorage
            )
        } else {
            // Fully qualified because the simple name VehicleStatusUseCase already refers to the
            // vehicle.status.domain class imported above. Both branches must stay assignable to
            // BaseUseCase<Unit, Unit>. This one also reads remote toggles through
            // togglesRemoteProvider and remoteToggleDataCache.
            vehicle.status.VehicleStatusUseCase(
                vehicleStateRemoteProvider = vehicleStateRemoteProvider,
                vehicleDemandsRemoteProvider = vehicleDemandsRemoteProvider,
                vehicleStateDataCache = vehicleStateDataCache,
                vehicleDataCache = vehicleDataCache,
                remoteToggleDataCache = remoteToggleDataCache,
                settingsPreferenceStorage = settingsPreferenceStorage,
                togglesRemoteProvider = togglesRemoteProvider
            )
        }
    }

    // Built from the trips provider, the vehicle and trips caches and the app config cache, and
    // internal so it is visible only inside this module. The last-trip, DrameLia and both trip
    // statistics view models receive this one instance, so any state it holds is shared among
    // them.
    internal val tripsUseCase: TripsUseCase by lazy {
        // Arguments are positional, so their order must follow the TripsUseCase constructor.
        TripsUseCase(
            tripsRemoteProvider,
            vehicleDataCache,
            tripsDataCache,
            appConfigDataCache
        )
    }

    // Wraps stringManager. Only the last-trip and DrameLia view models receive this instance.
    val durationFormatter: DurationFormatter by lazy {
        DurationFormatterImpl(stringManager)
    }

    // Exposed through the CurrentTimeProvider interface with the system implementation behind it.
    // The last-trip, DrameLia and both trip statistics view models receive this same instance.
    val currentTimeProvider: CurrentTimeProvider by lazy {
        SystemCurrentTimeProvider()
    }

    // Exposed as WidgetGradientRenderer but backed by BrandImageRenderer, built from the bitmap
    // manager, date formatter and colour transform. All twelve view models below receive this one
    // instance, so it is built together with whichever view model is read first.
    val brandImageRenderer: WidgetGradientRenderer by lazy {
        BrandImageRenderer(bitmapManager, dateManager, colorManager)
    }

    // Last-trip widget: it shares tripsUseCase, durationFormatter and currentTimeProvider with
    // other trip widgets and receives its own updateBmwLastTrip task along with
    // widgetRefreshManager.
    val lastTripViewModel: LastTripViewModel by lazy {
        LastTripViewModel(
            bitmapManager,
            tripsUseCase,
            brandImageRenderer,
            currentTimeProvider,
            durationFormatter,
            schemeManager,
            stringManager,
            widgetAppErrorProvider,
            countlyAnalytics,
            updateBmwLastTrip,
            widgetRefreshManager,
            generalWidgetManager,
            widgetLogger,
            tripsDataCache,
            vehicleDataCache,
            widgetErrorMessageCache
        )
    }

    // Remote control widget: unlike the trip and status widgets, it receives neither use case and
    // no update task, but gets remoteControlManager and imageService.
    val remoteControlWidgetViewModel: RemoteControlWidgetViewModel by lazy {
        RemoteControlWidgetViewModel(
            brandImageRenderer,
            bitmapManager,
            remoteControlManager,
            stringManager,
            schemeManager,
            widgetAppErrorProvider,
            countlyAnalytics,
            widgetRefreshManager,
            vehicleDataCache,
            imageService,
            widgetLogger,
            appConfigDataCache,
            widgetErrorMessageCache
        )
    }

    // Mini variant of the remote control widget with the same collaborators as
    // remoteControlWidgetViewModel. Here countlyAnalytics, widgetRefreshManager and
    // widgetAppErrorProvider come in a different positional order, so the two argument lists
    // cannot be copied across.
    val miniRemoteControlWidgetViewModel: MiniRemoteControlWidgetViewModel by lazy {
        MiniRemoteControlWidgetViewModel(
            brandImageRenderer,
            bitmapManager,
            remoteControlManager,
            stringManager,
            schemeManager,
            countlyAnalytics,
            widgetRefreshManager,
            widgetAppErrorProvider,
            vehicleDataCache,
            imageService,
            widgetLogger, appConfigDataCache,
            widgetErrorMessageCache
        )
    }

    // DrameLia widget: it shares tripsUseCase, currentTimeProvider and durationFormatter with the
    // last-trip widget, adds the app config cache and receives its own updateDrameLia task.
    val drameLiaViewModel: DrameLiaViewModel by lazy {
        DrameLiaViewModel(
            tripsUseCase,
            currentTimeProvider,
            durationFormatter,
            schemeManager,
            widgetAppErrorProvider,
            stringManager,
            brandImageRenderer,
            countlyAnalytics,
            updateDrameLia,
            widgetRefreshManager,
            generalWidgetManager,
            widgetLogger,
            tripsDataCache,
            appConfigDataCache,
            vehicleDataCache,
            widgetErrorMessageCache
        )
    }

    // Reading this property builds statusUseCase first if needed, so the region check runs here
    // when this is the first status-based widget read. It gets the vehicle state cache alongside
    // the vehicle cache, plus updateBMWTaldeRix.
    val taldeRixViewModel: TaldeRixViewModel by lazy {
        TaldeRixViewModel(
            bitmapManager,
            iconManager,
            statusUseCase,
            taldeRixDataProvider,
            dateManager,
            stringManager,
            brandImageRenderer,
            countlyAnalytics,
            schemeManager,
            unitConversionProvider,
            widgetAppErrorProvider,
            updateBMWTaldeRix,
            generalWidgetManager,
            widgetRefreshManager,
            widgetLogger,
            appConfigDataCache,
            vehicleDataCache,
            vehicleStateDataCache,
            widgetErrorMessageCache
        )
    }

    // Takes the same collaborators as TaldeRixViewModel but in a different order, with its
    // own update task.
    val miniTaldeRixViewModel: MiniTaldeRixViewModel by lazy {
        // Receives the same statusUseCase and brandImageRenderer instances as taldeRixViewModel,
        // so both widgets work against one use case object.
        MiniTaldeRixViewModel(
            bitmapManager,
            iconManager,
            taldeRixDataProvider,
            statusUseCase,
            dateManager,
            stringManager,
            schemeManager,
            brandImageRenderer,
            countlyAnalytics,
            unitConversionProvider,
            updateMiniTaldeRix,
            widgetAppErrorProvider,
            generalWidgetManager,
            widgetRefreshManager,
            widgetLogger,
            appConfigDataCache,
            vehicleDataCache,
            vehicleStateDataCache,
            widgetErrorMessageCache
        )
    }

    // TripStatisticsViewModel is the alias for BMWTripStatisticsViewModel. Of the two statistics
    // view models, only this one is given bitmapManager, while the mini one gets
    // appConfigDataCache instead.
    val tripStatisticsViewModel: TripStatisticsViewModel by lazy {
        TripStatisticsViewModel(
            brandImageRenderer,
            tripsUseCase,
            stringManager,
            currentTimeProvider,
            schemeManager,
            bitmapManager,
            widgetAppErrorProvider,
            dateManager,
            countlyAnalytics,
            updateBMWStatistics,
            generalWidgetManager,
            widgetRefreshManager,
            widgetLogger,
            tripsDataCache,
            vehicleDataCache,
            widgetErrorMessageCache
        )
    }

    // Mini statistics widget with its own updateMiniStatistics task. It shares tripsUseCase, the
    // trips cache and currentTimeProvider with the other trip widgets.
    val miniTripStatisticsViewModel: MiniTripStatisticsViewModel by lazy {
        MiniTripStatisticsViewModel(
            brandImageRenderer,
            tripsUseCase,
            stringManager,
            schemeManager,
            widgetAppErrorProvider,
            currentTimeProvider,
            dateManager,
            countlyAnalytics,
            updateMiniStatistics,
            generalWidgetManager,
            widgetRefreshManager,
            widgetLogger,
            tripsDataCache,
            appConfigDataCache,
            vehicleDataCache,
            widgetErrorMessageCache
        )
    }

    // VehicleStatusViewModel aliases BMWVehicleStatusViewModel from app.widget3. It gets
    // statusUseCase plus the issue text formatter, the image bridge, iconManager and imageService.
    val vehicleStatusViewModel: VehicleStatusViewModel by lazy {
        VehicleStatusViewModel(
            bitmapManager,
            statusUseCase,
            dateManager,
            brandImageRenderer,
            stringManager,
            schemeManager,
            vehicleStatusIssueProvider,
            vehicleStatusDataProvider,
            widgetLogger,
            countlyAnalytics,
            widgetAppErrorProvider,
            iconManager,
            updateBMWVehicleStatus,
            generalWidgetManager,
            widgetRefreshManager,
            imageService,
            appConfigDataCache,
            vehicleDataCache,
            vehicleStateDataCache,
            widgetErrorMessageCache
        )
    }

    // Takes the same collaborators as vehicleStatusViewModel with updateMiniVehicleStatus, but
    // several positions differ: vehicleStatusDataProvider comes before vehicleStatusIssueProvider,
    // and countlyAnalytics comes after the update task. Its argument order must therefore follow
    // this constructor, not the other one.
    val miniVehicleStatusViewModel: MiniVehicleStatusViewModel by lazy {
        MiniVehicleStatusViewModel(
            bitmapManager,
            statusUseCase,
            dateManager,
            brandImageRenderer,
            stringManager,
            vehicleStatusDataProvider,
            vehicleStatusIssueProvider,
            widgetAppErrorProvider,
            widgetLogger,
            schemeManager,
            iconManager,
            updateMiniVehicleStatus,
            countlyAnalytics,
            generalWidgetManager,
            widgetRefreshManager,
            imageService,
            appConfigDataCache,
            vehicleDataCache,
            vehicleStateDataCache,
            widgetErrorMessageCache
        )
    }

    // VehicleOverviewViewModel aliases BMWVehicleOverviewViewModel. It is the only view model here
    // that receives mileageProgressBarManager, and it combines the status inputs (statusUseCase,
    // state cache) with remoteControlManager and taldeRixDataProvider.
    val vehicleOverviewViewModel: VehicleOverviewViewModel by lazy {
        VehicleOverviewViewModel(
            bitmapManager,
            brandImageRenderer,
            widgetAppErrorProvider,
            stringManager,
            vehicleStatusIssueProvider,
            vehicleStatusDataProvider,
            iconManager,
            schemeManager,
            dateManager,
            remoteControlManager,
            taldeRixDataProvider,
            mileageProgressBarManager,
            widgetRefreshManager,
            statusUseCase,
            generalWidgetManager,
            updateBMWVehicleOverview,
            imageService,
            widgetLogger,
            vehicleDataCache,
            appConfigDataCache,
            vehicleStateDataCache,
            widgetErrorMessageCache
        )
    }

    // Mini overview: the argument list matches vehicleOverviewViewModel, except that
    // mileageProgressBarManager is absent and updateMiniVehicleOverview takes the place of the BMW
    // task.
    val miniVehicleOverviewViewModel: MiniVehicleOverviewViewModel by lazy {
        // Last of the six view models here that share the single statusUseCase instance.
        MiniVehicleOverviewViewModel(
            bitmapManager,
            brandImageRenderer,
            widgetAppErrorProvider,
            stringManager,
            vehicleStatusIssueProvider,
            vehicleStatusDataProvider,
            iconManager,
            schemeManager,
            dateManager,
            remoteControlManager,
            taldeRixDataProvider,
            widgetRefreshManager,
            statusUseCase,
            generalWidgetManager,
            updateMiniVehicleOverview,
            imageService,
            widgetLogger,
            vehicleDataCache,
            appConfigDataCache,
            vehicleStateDataCache,
            widgetErrorMessageCache
        )
    }
}

/*
 * Builds one shared instance of each widget, cache, network and bridge dependency. Each instance
 * is created by a lazy initializer the first time something reads it, so objects come into being
 * in the order callers pull them. Everything starts from provideContext, which must be assigned
 * before any property is read, and pluginBridge also needs pluginBinding. Reading appComponent,
 * pluginBridge or imageService walks the graph: caches pull their SharedPreferences plus the
 * shared Gson and Clock, and any remote provider pulls remoteProviderFactory, which picks one of
 * three provider sets from the detected region. A failed initializer runs again on the next read,
 * but a successful one is never rebuilt.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import app.analytics.countly.CountlyAnalytics
import app.climate.ActivationState
import app.climate.AlarmState
import app.climate.ChargingState
import app.climate.ClimateActivityType
import app.climate.ConductivityState
import app.climate.DoorState
import app.climate.OpeningState
import app.climate.RoofState
import app.climate.SecurityState
import app.climate.WindowState
import app.logging2.DebugFileLogger
import app.logging2.LocaleDateFormatter
import app.logging2.SystemDateFormatter
import app.logging2.WidgetLogger
import app.network.EagerRemoteProviders
import app.network.LazyRemoteProviders
import app.network.RemoteProviders
import app.network.SecondaryRemoteProviders
import app.network.error.ContextWidgetStrings
import app.network.error.WidgetDataSource
import app.network.error.WidgetStateMapper
import app.network.error.WidgetStringProvider
import app.settings.SharedPrefsTokenStore
import app.settings.TokenStore
import app.vehicle.Brand
import app.vehicle.ConnectionState
import app.vehicle.ConsumptionUnit
import app.vehicle.MappingStatus2
import app.vehicle.ModuleType
import app.vehicle.PowertrainType
import app.vehicle.ProtocolType
import app.vehicle.RemoteActionStatus
import app.vehicle.RemoteCommand
import app.vehicle.RemoteCommandVariant
import app.vehicle.RemoteJobState
import app.vehicle.SideViewType
import app.vehicle.TripHistoryStatus
import app.vehicle.mapper.IssueCategory
import app.vehicle.mapper.IssueType
import app.widget10.AnalyticsMapper
import app.widget10.AppIdResolver
import app.widget10.AuthRedirectParser
import app.widget10.AuthRedirectParserImpl
import app.widget10.AuthTokenManager
import app.widget10.BitmapManager
import app.widget10.BrandFontPathProvider
import app.widget10.BrandHolder
import app.widget10.CredentialStore
import app.widget10.DateFormatter
import app.widget10.DateFormatterImpl
import app.widget10.DefaultRemoteCapabilities
import app.widget10.EnvironmentProvider
import app.widget10.EnvironmentProviderImpl
import app.widget10.FontPathProvider
import app.widget10.GlanceWidgetUpdater
import app.widget10.ImageBridge
import app.widget10.InstalledWidgetProvider
import app.widget10.IntTransform
import app.widget10.LabelProvider
import app.widget10.PackageVersionInfo
import app.widget10.RangeFormatter
import app.widget10.RegionDetector
import app.widget10.RegionInfo
import app.widget10.RemoteCapabilities
import app.widget10.ResourceColorProvider
import app.widget10.SecureCredentialStore
import app.widget10.StatusTextFormatter
import app.widget10.TokenManager
import app.widget10.UnitConverter
import app.widget10.UnitConverterImpl
import app.widget10.UnitHolder
import app.widget10.VehicleImageGenerator
import app.widget10.WidgetBitmapRenderer
import app.widget10.WidgetBitmapSource
import app.widget10.WidgetIconFactory
import app.widget10.WidgetImageRenderer
import app.widget10.WidgetResources
import app.widget10.WidgetTextFormatter
import app.widget10.WidgetTypeProvider
import app.widget10.WidgetUpdateHandler
import app.widget10.WidgetUpdateManagerImpl
import app.watch.bridge.WatchBridgeViewModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torvatec.native_extension_flutter_plugin.src.adapters.BrandTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.CarViewTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.ChargingConnectionTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.ChargingStatusTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.ClimateControlActivityTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.DistanceUnitTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.DoorOpenStateAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.DriveTrainTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.HeadUnitTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.LscAndPrivacyStateAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.MappingStatusTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.RemoteActionResponseErrorTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.RemoteActionStatusTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.RemoteActionTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.RemoteServicesCapabilityTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.RoofOpenStateAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.RoofStateTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.SecurityOverviewModeTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.SecurityStateAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.TelematicsUnitTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.TripConsumptionUnitTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.TripStatusDataAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.VehicleTireStatusIssueCategoryTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.VehicleTireStatusIssueTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.VehicleTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.VolumeUnitTypeAdapter
import com.torvatec.native_extension_flutter_plugin.src.adapters.WindowOpenStateAdapter
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.TogglesRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.TripsRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleDemandsRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleImageRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleStateRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.service.widget.image.ImageService
import data.cache.AppConfigCache
import data.cache.AppConfigCacheImpl
import data.cache.RemoteActionCache
import data.cache.RemoteToggleCache
import data.cache.RemoteToggleCacheImpl
import data.cache.TripsDataCache
import data.cache.TripsDataCacheImpl
import data.cache.VehicleDataCache
import data.cache.VehicleDataCacheImpl
import data.cache.VehicleStateCache
import data.cache.VehicleStateCacheImpl
import data.cache.WidgetErrorCache
import data.cache.WidgetErrorCacheImpl
import io.flutter.embedding.engine.plugins.FlutterPlugin
import kotlinx.datetime.Clock
import network.client.NetworkInterceptorModule
import quamevia.QuameviaConfig
import unnamed.FlutterWidgetServiceApi
import vehicle.mapping.DistanceUnit2
import vehicle.mapping.VolumeUnit
import widget.WidgetBridgeViewModel
import widget.image.ImageDownloadService
import widget2.FileManager
import widget2.WidgetImageCleaner
import workscheduler.BMWLastTripScheduler
import workscheduler.BMWTaldeRixScheduler
import workscheduler.BMWTaldeRixTask
import workscheduler.BMWTripStatisticsScheduler
import workscheduler.BMWVehicleOverviewScheduler
import workscheduler.BMWVehicleStatusScheduler
import workscheduler.DispatcherSource
import workscheduler.DrameLiaScheduler
import workscheduler.DrameLiaTask
import workscheduler.LastTripTask
import workscheduler.MiniTaldeRixScheduler
import workscheduler.MiniTripStatisticsScheduler
import workscheduler.MiniTripStatisticsTask
import workscheduler.MiniVehicleOverviewScheduler
import workscheduler.MiniVehicleOverviewTask
import workscheduler.MiniVehicleStatusScheduler
import workscheduler.MiniVehicleStatusTask
import workscheduler.TripStatisticsTask
import workscheduler.VehicleOverviewTask
import workscheduler.VehicleStatusTask

/** Lazily built dependencies shared by the plugin's widgets and services. */
object ServiceContainer {
    // Supplies the application context; must be set before any dependency is resolved.
    lateinit var provideContext: () -> Context

    /** The name under which the widgets set and read the context supplier. */
    var contextProvider: () -> Context by ::provideContext

    /**
     * Inside this object only pluginBridge reads it, through requireNotNull. The bridge is built
     * from whatever binding is stored here at its first read and keeps that binding's messenger
     * afterwards.
     */
    var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null

    /** The name under which the bridges read the plugin binding. */
    var binding: FlutterPlugin.FlutterPluginBinding? by ::pluginBinding

    /**
     * remoteProviderFactory calls isRestOfWorld and isChina on this one instance. The same
     * instance also goes to appInfoProvider, authManager, authTokenProvider, widgetUpdateManager,
     * the network interceptor and appComponent, so all of them see the same region answer.
     */
    private val environmentProvider: RegionInfo by lazy {
        RegionDetector(provideContext())
    }

    /**
     * An AuthRedirectParserImpl with no dependencies; appInfoProvider is its only reader.
     */
    private val timeProvider: AuthRedirectParser by lazy { AuthRedirectParserImpl() }

    /**
     * A UnitHolder wrapping appConfigCache, so its first read also builds appConfigCache with the
     * shared Gson, clock and app-config preferences. It reaches widgetScheduler, authManager, the
     * network interceptor and pluginBridge.
     */
    private val appConfigRepository: BrandHolder by lazy {
        UnitHolder(appConfigCache)
    }

    /**
     * Source of every SharedPreferences file used here; the private getters at the end of the
     * object call it on each read rather than keeping the result.
     */
    private val preferencesProvider: PreferencesProvider by lazy {
        PreferencesProviderImpl(provideContext())
    }

    /**
     * The single Clock handed to the clock-taking caches, AuthTokenManager, the rest-of-world
     * provider set and appComponent. Replacing Clock.System here changes the time source for all
     * of them at once.
     */
    private val sharedRuntime: Clock by lazy { Clock.System }

    /**
     * This and the nine lazies below it each pair a task type with a scheduler class built from
     * the application context. appComponent is their only reader, so none of the ten exists before
     * appComponent is first built.
     */
    private val stringResources: LastTripTask by lazy {
        BMWLastTripScheduler(provideContext())
    }

    private val iconResources: MiniVehicleStatusTask by lazy {
        MiniVehicleStatusScheduler(provideContext())
    }

    private val colorResources: VehicleStatusTask by lazy {
        BMWVehicleStatusScheduler(provideContext())
    }

    private val fontResources: MiniTripStatisticsTask by lazy {
        MiniTripStatisticsScheduler(provideContext())
    }

    private val dimensionResources: TripStatisticsTask by lazy {
        BMWTripStatisticsScheduler(provideContext())
    }

    /**
     * Declared as DispatcherSource rather than a task type, yet passed to appComponent in the same
     * run of scheduler arguments as its neighbours.
     */
    private val layoutResources: DispatcherSource by lazy {
        MiniTaldeRixScheduler(provideContext())
    }

    private val drawableResources: BMWTaldeRixTask by lazy {
        BMWTaldeRixScheduler(provideContext())
    }

    private val imageResources: DrameLiaTask by lazy {
        DrameLiaScheduler(provideContext())
    }

    private val textResources: VehicleOverviewTask by lazy {
        BMWVehicleOverviewScheduler(provideContext())
    }

    private val localeResources: MiniVehicleOverviewTask by lazy {
        MiniVehicleOverviewScheduler(provideContext())
    }

    /**
     * An InstalledWidgetProvider exposed as WidgetTypeProvider. widgetScheduler, pluginBridge and
     * appComponent all receive this same object.
     */
    private val alarmScheduler: WidgetTypeProvider by lazy { InstalledWidgetProvider(provideContext()) }

    /**
     * A GlanceWidgetUpdater exposed as WidgetUpdateHandler; read only by appComponent, where it is
     * the second-to-last argument.
     */
    private val widgetImageCleaner: WidgetUpdateHandler by lazy {
        GlanceWidgetUpdater(provideContext())
    }

    /**
     * A WidgetBitmapRenderer built from the context and exposed as WidgetBitmapSource;
     * appComponent is its only reader.
     */
    private val bitmapManager: WidgetBitmapSource by lazy { WidgetBitmapRenderer(provideContext()) }

    /**
     * One Gson shared by the five Gson-backed caches. registerTypeAdapter with a Class binds each
     * adapter to that exact type, not its subtypes, and each of the 27 types here is listed once.
     * A new model type that needs its own JSON handling must be registered here before create().
     */
    internal val gson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(DistanceUnit2::class.java, DistanceUnitTypeAdapter())
            .registerTypeAdapter(DoorState::class.java, DoorOpenStateAdapter())
            .registerTypeAdapter(WindowState::class.java, WindowOpenStateAdapter())
            .registerTypeAdapter(IssueCategory::class.java, VehicleTireStatusIssueCategoryTypeAdapter())
            .registerTypeAdapter(IssueType::class.java, VehicleTireStatusIssueTypeAdapter())
            .registerTypeAdapter(ConductivityState::class.java, ChargingConnectionTypeAdapter())
            .registerTypeAdapter(ChargingState::class.java, ChargingStatusTypeAdapter())
            .registerTypeAdapter(ClimateActivityType::class.java, ClimateControlActivityTypeAdapter())
            .registerTypeAdapter(ActivationState::class.java, LscAndPrivacyStateAdapter())
            .registerTypeAdapter(OpeningState::class.java, RoofOpenStateAdapter())
            .registerTypeAdapter(RoofState::class.java, RoofStateTypeAdapter())
            .registerTypeAdapter(AlarmState::class.java, SecurityOverviewModeTypeAdapter())
            .registerTypeAdapter(SecurityState::class.java, SecurityStateAdapter())
            .registerTypeAdapter(VolumeUnit::class.java, VolumeUnitTypeAdapter())
            .registerTypeAdapter(ConsumptionUnit::class.java, TripConsumptionUnitTypeAdapter())
            .registerTypeAdapter(TripHistoryStatus::class.java, TripStatusDataAdapter())
            .registerTypeAdapter(PowertrainType::class.java, DriveTrainTypeAdapter())
            .registerTypeAdapter(RemoteCommandVariant::class.java, RemoteServicesCapabilityTypeAdapter())
            .registerTypeAdapter(ConnectionState::class.java, VehicleTypeAdapter())
            .registerTypeAdapter(ModuleType::class.java, TelematicsUnitTypeAdapter())
            .registerTypeAdapter(MappingStatus2::class.java, MappingStatusTypeAdapter())
            .registerTypeAdapter(Brand::class.java, BrandTypeAdapter())
            .registerTypeAdapter(ProtocolType::class.java, HeadUnitTypeAdapter())
            .registerTypeAdapter(RemoteActionStatus::class.java, RemoteActionResponseErrorTypeAdapter())
            .registerTypeAdapter(RemoteCommand::class.java, RemoteActionTypeAdapter())
            .registerTypeAdapter(RemoteJobState::class.java, RemoteActionStatusTypeAdapter())
            .registerTypeAdapter(SideViewType::class.java, CarViewTypeAdapter())
            .create()
    }

    /**
     * ContextWidgetStrings reading from the application context; it feeds refreshCoordinator,
     * widgetUpdateManager and appComponent.
     */
    private val installedWidgetProvider: WidgetStringProvider by lazy {
        ContextWidgetStrings(provideContext())
    }

    /**
     * A StatusTextFormatter built from the context; appComponent is its only reader.
     */
    private val colorProvider: WidgetTextFormatter by lazy { StatusTextFormatter(provideContext()) }

    /**
     * A DebugFileLogger over appConfigCache, so the first read of this log also builds the config
     * cache. It goes to widgetScheduler, appClient, authTokenProvider, AuthTokenManager, all three
     * remote provider sets, the download service, imageService and appComponent.
     */
    val featureFlags: WidgetLogger by lazy { DebugFileLogger(appConfigCache) }

    /** The name under which the widgets read the log. */
    val broadcaster: WidgetLogger
        get() = featureFlags

    /**
     * Reuses logger and featureFlags from this object, and the string literals are passed to
     * QuameviaConfig exactly as written. This single instance goes to whichever branch of
     * remoteProviderFactory runs, so changing an argument here changes what every branch receives.
     */
    private val appClient: QuameviaConfig by lazy {
        QuameviaConfig(
            provideContext(),
            "eyJhbGciOiJFUzI1NiIsInR5cCI6IkpXVCJ9.eyJ2ZXJzaW9uIjp7Im1ham9yX2NvdW50Ijo3LCJtaW5vcl9jb3VudCI6MH0sImFjY291bnRfaWQiOiJibXctY24tcHJvZCIsImtleV9pZCI6ImtleTAiLCJwdWJsaWNfa2V5IjoiTUZrd0V3WUhLb1pJemowQ0FRWUlLb1pJemowREFRY0RRZ0FFZzVlamFtR2dVR2R6eWV1aXdMWERhL1cwQTRTYS92MGRURXBHRm5oRExJSUtXc3A0Q3QwQW1vemFGVFcxQlVLblpHK0xTYy85MjhCbkNNOHlpNWs1S2c9PSIsIm9wdGlvbnMiOlsiTm9TY2FuSW5zdGFsbGVkQXBwcyIsIlByZXN0YXJ0SXNvUHJvYyJdLCJyZWluaXRfaGFzaCI6Ik5ZK0dFakxTeWJlaDBnc002L1RhRGRtTmtTbHNOREVnRXpQcWtpSEliSFk9IiwiYmFja3N0b3BfdGltZW91dCI6MzAwMDAsIm5ldHdvcmtfcnVsZXMiOnsiYXR0ZXN0IjpbWyJhdHRlc3QxIiwiaHR0cHM6Ly9teXByb2ZpbGUuYXR0ZXN0YXRpb24uYm13LmNvbS5jbi9hdHRlc3QiLDYwMDAsWzQwOCw1MDAsNTAyLDUwNF0sNTAwLDE1MDBdLFsiYXR0ZXN0MiIsImh0dHBzOi8vbXlwcm9maWxlLmF0dGVzdGF0aW9uLmJtdy5jb20uY24vYXR0ZXN0IiwzMDAwLFs0MDgsNTAwLDUwMiw1MDRdLDUwMCwxNTAwXV0sImNhbGlicmF0ZSI6W1siY2FsaWJyYXRlIiwiaHR0cHM6Ly9teXByb2ZpbGUuYXR0ZXN0YXRpb24uYm13LmNvbS5jbi9hdHRlc3QiLDUwMDAsW10sMCwwXV0sImNvbmZpZyI6W1siZmV0Y2giLCJodHRwczovL215cHJvZmlsZS5hdHRlc3RhdGlvbi5ibXcuY29tLmNuL2F0dGVzdCIsMjAwMCxbXSwwLDBdXSwiZmFpbG92ZXIiOltbImZhaWxvdmVyMSIsImh0dHBzOi8vbXlwcm9maWxlLmF0dGVzdGF0aW9uLmJtdy5jb20uY24vdG9rZW4iLDQwMDAsWzQwOCw1MDAsNTAyLDUwNF0sMCwxMDAwXSxbImZhaWxvdmVyMiIsImh0dHBzOi8vbXlwcm9maWxlLmF0dGVzdGF0aW9uLmJtdy5jb20uY24vdG9rZW4iLDIwMDAsW10sMCwwXV0sInJlYXR0ZXN0IjpbWyJyZWF0dGVzdDEiLCJodHRwczovL215cHJvZmlsZS5hdHRlc3RhdGlvbi5ibXcuY29tLmNuL2F0dGVzdCIsNjAwMCxbNDA4LDUwMCw1MDIsNTA0XSw1MDAsMTUwMF0sWyJyZWF0dGVzdDIiLCJodHRwczovL215cHJvZmlsZS5hdHRlc3RhdGlvbi5ibXcuY29tLmNuL2F0dGVzdCIsMzAwMCxbNDA4LDUwMCw1MDIsNTA0XSw1MDAsMTUwMF1dLCJyZWZyZXNoIjpbWyJyZWZyZXNoMSIsImh0dHBzOi8vbXlwcm9maWxlLmF0dGVzdGF0aW9uLmJtdy5jb20uY24vYXR0ZXN0Iiw2MDAwLFs0MDgsNTAwLDUwMiw1MDRdLDUwMCwxNTAwXSxbInJlZnJlc2gyIiwiaHR0cHM6Ly9teXByb2ZpbGUuYXR0ZXN0YXRpb24uYm13LmNvbS5jbi9hdHRlc3QiLDMwMDAsWzQwOCw1MDAsNTAyLDUwNF0sNTAwLDE1MDBdXSwicmVwb3J0IjpbWyJyZXBvcnQiLCJodHRwczovL215cHJvZmlsZS5hdHRlc3RhdGlvbi5ibXcuY29tLmNuL2F0dGVzdCIsMzAwMCxbXSwwLDBdXX0sImFwcHJvb3ZfcGlucyI6eyJteXByb2ZpbGUuYXR0ZXN0YXRpb24uYm13LmNvbS5jbiI6eyJwdWJsaWMta2V5LXNoYTI1NiI6WyJqS2hoSXRnRDFVUFpuYnpDYWk3TTkxazVLOEdRRmxBcVpSclR3RmNRTmkwPSJdfX0sInVzZXJfYXBpX3BpbnMiOnsibXlwcm9maWxlLmF0dGVzdGF0aW9uLmJtdy5jb20uY24iOnsicHVibGljLWtleS1zaGEyNTYiOlsiaktoaEl0Z0QxVVBabmJ6Q2FpN005MWs1SzhHUUZsQXFaUnJUd0ZjUU5pMD0iXX0sIm15cHJvZmlsZS5ibXcuY29tLmNuIjp7InB1YmxpYy1rZXktc2hhMjU2IjpbIlBVQkhGODBTS2xndDVtaUxZbERsNHg4bDlyU0RCeWNUcWpwWVVReEZJYWc9Il19fX0.05UUdNapDed9_BH9tKam4kpTcYOBMg_Vz-dKxqvgBXomQo1GlwIbxLWqNG8Y9vfySv01en3DPJjeaJR-7IxtBg",
            "",
            "He7oQLjJukCeWFOHCaCPjA==",
            logger,
            featureFlags
        )
    }

    /**
     * An EnvironmentProviderImpl combining the region detector, the redirect parser and the
     * context; it is built only when authManager is.
     */
    private val appInfoProvider: EnvironmentProvider by lazy {
        EnvironmentProviderImpl(environmentProvider, timeProvider, provideContext())
    }

    /**
     * Built once and shared: widgetRefresher, widgetUpdateManager, imageService and appComponent
     * all hold this same VehicleImageGenerator, with dateProvider and widgetIdProvider as its
     * inputs.
     */
    private val widgetUpdater: BitmapManager by lazy {
        VehicleImageGenerator(provideContext(), dateProvider, widgetIdProvider)
    }

    /**
     * Wraps the same widgetUpdater and widgetIdProvider instances used elsewhere, so it works on
     * the shared generator rather than a private copy.
     */
    private val widgetRefresher: WidgetImageRenderer by lazy {
        WidgetResources(widgetUpdater, widgetIdProvider)
    }

    /**
     * A WidgetImageCleaner over vehicleDataCache; both AuthTokenManager and appComponent receive
     * this instance.
     */
    private val previewProvider: FileManager by lazy {
        WidgetImageCleaner(provideContext(), vehicleDataCache)
    }

    /**
     * A UnitConverterImpl needing no context, shared by refreshCoordinator and appComponent.
     */
    private val dispatcherProvider: UnitConverter by lazy { UnitConverterImpl() }

    /**
     * A BrandFontPathProvider with no inputs, read only by widgetUpdater and widgetUpdateManager.
     */
    private val dateProvider: FontPathProvider by lazy { BrandFontPathProvider() }

    /**
     * A SystemDateFormatter from the context, read only by unitFormatter.
     */
    private val deviceInfo: LocaleDateFormatter by lazy { SystemDateFormatter(provideContext()) }

    /**
     * A ResourceColorProvider exposed as IntTransform; one instance feeds widgetUpdater,
     * widgetRefresher and appComponent.
     */
    private val widgetIdProvider: IntTransform by lazy {
        ResourceColorProvider(provideContext())
    }

    /**
     * An AppIdResolver from the context; appComponent is its only reader.
     */
    private val notificationHelper: LabelProvider by lazy {
        AppIdResolver(provideContext())
    }

    /**
     * A DateFormatterImpl layered on deviceInfo, so its first read builds both.
     */
    private val unitFormatter: DateFormatter by lazy {
        DateFormatterImpl(provideContext(), deviceInfo)
    }

    /**
     * DefaultRemoteCapabilities with no dependencies; appComponent is its only reader.
     */
    private val numberFormatter: RemoteCapabilities by lazy { DefaultRemoteCapabilities() }

    /**
     * A WidgetStateMapper combining the token store, region detector, config cache and log; it is
     * passed to appComponent only.
     */
    private val authTokenProvider: WidgetDataSource by lazy {
        WidgetStateMapper(logger, environmentProvider, appConfigCache, featureFlags)
    }

    /**
     * A SharedPrefsTokenStore on the logger preferences file. This one store reaches appClient,
     * connectivityChecker, authTokenProvider, AuthTokenManager, the network interceptor, every
     * remote provider set and appComponent, so they all share one store object.
     */
    private val logger: TokenStore by lazy {
        SharedPrefsTokenStore(loggerPreferences, provideContext())
    }

    /**
     * A SecureCredentialStore over logger. Only the isChina branch of remoteProviderFactory reads
     * it, so it is never created when that branch does not run.
     */
    private val connectivityChecker: CredentialStore by lazy {
        val context = provideContext()
        SecureCredentialStore(logger, context)
    }

    /**
     * A public WidgetUpdateManagerImpl built from the context, alarmScheduler, appConfigRepository
     * and featureFlags. None of these builds remoteProviderFactory, so reading it leaves the
     * network stack untouched.
     */
    val widgetScheduler: WidgetUpdateManagerImpl by lazy {
        WidgetUpdateManagerImpl(provideContext(), alarmScheduler, appConfigRepository, featureFlags)
    }

    /**
     * Built from appInfoProvider, appConfigRepository and the region detector. AuthTokenManager
     * and appComponent both take this instance, so the first read of either one builds it.
     */
    private val authManager: CountlyAnalytics by lazy {
        CountlyAnalytics(provideContext(), appInfoProvider, appConfigRepository, environmentProvider)
    }

    /**
     * A RangeFormatter over installedWidgetProvider and dispatcherProvider, passed to
     * appComponent.
     */
    private val refreshCoordinator: AnalyticsMapper by lazy {
        RangeFormatter(installedWidgetProvider, dispatcherProvider)
    }

    /**
     * A WidgetIconFactory that receives the shared widgetUpdater and widgetRefresher plus the
     * strings, font paths and region detector; appComponent is its only reader.
     */
    private val widgetUpdateManager: ImageBridge by lazy {
        WidgetIconFactory(
            provideContext(),
            widgetUpdater,
            installedWidgetProvider,
            dateProvider,
            environmentProvider,
            widgetRefresher
        )
    }

    /**
     * Reads vehicleImageRemoteProvider, so its first read builds remoteProviderFactory and with it
     * the whole network stack, region check included.
     */
    private val vehicleImageLoader: ImageDownloadService by lazy {
        ImageDownloadService(vehicleImageRemoteProvider, provideContext(), featureFlags)
    }

    /**
     * A single ImageService handed to both pluginBridge and appComponent. Reading it builds
     * vehicleDataCache, the download service and therefore the remote providers.
     */
    val imageService: ImageService by lazy {
        val context = provideContext()
        ImageService(vehicleDataCache, vehicleImageLoader, widgetUpdater, featureFlags, context)
    }

    /**
     * Sits at the root of several chains, since featureFlags, appConfigRepository,
     * authTokenProvider and pluginBridge all read it; it takes the shared clock and Gson.
     */
    private val appConfigCache: AppConfigCache by lazy {
        AppConfigCacheImpl(sharedRuntime, appConfigPreferences, gson)
    }

    /**
     * Unlike the other caches, it takes only its preferences file, with no clock or Gson.
     */
    private val widgetErrorCache: WidgetErrorCache by lazy {
        WidgetErrorCacheImpl(widgetErrorPreferences)
    }

    /**
     * The trips cache on its own preferences file, shared by AuthTokenManager, pluginBridge and
     * appComponent.
     */
    private val tripsDataCache: TripsDataCache by lazy {
        TripsDataCacheImpl(sharedRuntime, tripsDataPreferences, gson)
    }

    /**
     * Built like the other Gson-backed caches, from the shared clock, its own preferences file and
     * the shared Gson.
     */
    private val remoteActionCache: RemoteActionCache by lazy {
        RemoteActionCache(sharedRuntime, remoteActionPreferences, gson)
    }

    /**
     * Besides AuthTokenManager, pluginBridge and appComponent, it also backs previewProvider and
     * imageService, so those five share one vehicle data cache.
     */
    private val vehicleDataCache: VehicleDataCache by lazy {
        VehicleDataCacheImpl(sharedRuntime, vehicleDataPreferences, gson)
    }

    /**
     * The vehicle state cache, shared by AuthTokenManager, pluginBridge and appComponent.
     */
    private val vehicleStateCache: VehicleStateCache by lazy {
        VehicleStateCacheImpl(sharedRuntime, vehicleStatePreferences, gson)
    }

    /**
     * An AuthTokenManager gathering authManager, the token store, the log, the clock, four caches
     * and previewProvider. Every remote provider set and pluginBridge get this instance, and
     * building it pulls in authManager and its environment chain.
     */
    private val widgetDataRepository: TokenManager by lazy {
        AuthTokenManager(
            authManager,
            logger,
            featureFlags,
            sharedRuntime,
            vehicleDataCache,
            tripsDataCache,
            vehicleStateCache,
            widgetErrorCache,
            previewProvider
        )
    }

    /**
     * A toggle cache with the clock and its own preferences file but no Gson; read by pluginBridge
     * and appComponent.
     */
    private val remoteToggleCache: RemoteToggleCache by lazy {
        RemoteToggleCacheImpl(sharedRuntime, remoteTogglePreferences)
    }

    // Picks the remote provider implementation for the current environment.
    private val remoteProviderFactory: RemoteProviders by lazy {
        // Created fresh inside this initializer, together with a new PackageVersionInfo, and
        // handed to whichever provider set is chosen; no other property holds it.
        val requestConfig = NetworkInterceptorModule(
            environmentProvider,
            appConfigRepository,
            PackageVersionInfo(provideContext()),
            logger,
            featureFlags
        )
        // The region checks run in order, so if isRestOfWorld and isChina both returned true, the
        // rest-of-world set would win. The choice is made once and kept for as long as this object
        // lives, even if the region answer later changes.
        if (environmentProvider.isRestOfWorld()) {
            LazyRemoteProviders(logger, sharedRuntime, featureFlags, widgetDataRepository, requestConfig, appClient)
        } else if (environmentProvider.isChina()) {
            EagerRemoteProviders(logger, connectivityChecker, widgetDataRepository, requestConfig, appClient, featureFlags)
        } else {
            // The fallback when neither check is true. It gets the same token store, token
            // manager, interceptor, client and log as the other branches, but no clock and no
            // credential store.
            SecondaryRemoteProviders(logger, widgetDataRepository, requestConfig, appClient, featureFlags)
        }
    }

    /**
     * Builds the Flutter-facing bridge once, using the binary messenger of the binding present at
     * its first read.
     */
    internal val pluginBridge: WidgetBridgeViewModel by lazy {
        // requireNotNull throws IllegalArgumentException while pluginBinding is null. Because lazy
        // keeps no failed result, a read after the binding is set tries again.
        val binding = requireNotNull(pluginBinding)
        // Reading each dependency into a local forces its initializer before the constructor runs.
        // The order of these reads only fixes creation order, since each lazy resolves its own
        // inputs.
        val appConfig = appConfigCache
        val vehicleState = vehicleStateCache
        val vehicleData = vehicleDataCache
        val tripsData = tripsDataCache
        val widgetErrors = widgetErrorCache
        val remoteToggles = remoteToggleCache
        val configRepository = appConfigRepository
        val scheduler = alarmScheduler
        val dataRepository = widgetDataRepository
        val images = imageService
        // The arguments are positional, so their order must match WidgetBridgeViewModel's
        // parameter list. FlutterWidgetServiceApi is created here, not kept elsewhere, and wraps
        // the binding's binaryMessenger.
        WidgetBridgeViewModel(
            scheduler,
            dataRepository,
            appConfig,
            tripsData,
            vehicleData,
            vehicleState,
            FlutterWidgetServiceApi(binding.binaryMessenger),
            widgetErrors,
            remoteToggles,
            configRepository,
            images
        )
    }

    /**
     * A WatchBridgeViewModel with no injected dependencies.
     */
    val eventStream: WatchBridgeViewModel by lazy { WatchBridgeViewModel() }

    /**
     * The root graph for the widget view models. Reading it builds nearly every private property
     * here, including the region-dependent remote providers.
     */
    val appComponent: WidgetComponent2 by lazy {
        val context = provideContext()
        // The first remote-provider read triggers remoteProviderFactory, so the region check and
        // network setup happen here, before any of the scheduler objects below are created.
        val tripsProvider = tripsRemoteProvider
        val togglesProvider = togglesRemoteProvider
        val demandsProvider = vehicleDemandsRemoteProvider
        val imageProvider = vehicleImageRemoteProvider
        val stateProvider = vehicleStateRemoteProvider
        // widgetPreferences is a getter, so this asks preferencesProvider for the file at this
        // point.
        val preferences = widgetPreferences
        val appLogger = logger
        val runtime = sharedRuntime
        val environment = environmentProvider
        val flags = featureFlags
        val installedWidgets = installedWidgetProvider
        val appConfig = appConfigCache
        val tokenProvider = authTokenProvider
        val coordinator = refreshCoordinator
        val refresher = widgetRefresher
        val colors = colorProvider
        val updateManager = widgetUpdateManager
        val numbers = numberFormatter
        val units = unitFormatter
        val updater = widgetUpdater
        val widgetIds = widgetIdProvider
        val notifications = notificationHelper
        val strings = stringResources
        val icons = iconResources
        val colorRes = colorResources
        val fonts = fontResources
        val dimensions = dimensionResources
        val layouts = layoutResources
        val drawables = drawableResources
        val imageRes = imageResources
        val texts = textResources
        val locales = localeResources
        val vehicleState = vehicleStateCache
        val vehicleData = vehicleDataCache
        val tripsData = tripsDataCache
        val remoteToggles = remoteToggleCache
        val dispatchers = dispatcherProvider
        val preview = previewProvider
        val scheduler = alarmScheduler
        val widgetErrors = widgetErrorCache
        val auth = authManager
        val bitmaps = bitmapManager
        val imageCleaner = widgetImageCleaner
        val images = imageService
        // A positional call whose order differs from the locals above, with auth and runtime
        // placed after notifications. It must match WidgetComponent2's constructor exactly;
        // swapping two arguments of the same type would still compile but pass the wrong object.
        WidgetComponent2(
            context,
            tripsProvider,
            togglesProvider,
            demandsProvider,
            imageProvider,
            stateProvider,
            preferences,
            appLogger,
            environment,
            flags,
            installedWidgets,
            appConfig,
            tokenProvider,
            coordinator,
            refresher,
            colors,
            updateManager,
            numbers,
            units,
            updater,
            widgetIds,
            notifications,
            auth,
            runtime,
            strings,
            icons,
            colorRes,
            fonts,
            dimensions,
            layouts,
            drawables,
            imageRes,
            texts,
            locales,
            tripsData,
            widgetErrors,
            vehicleData,
            vehicleState,
            remoteToggles,
            dispatchers,
            preview,
            scheduler,
            bitmaps,
            imageCleaner,
            images
        )
    }

    /** The name under which the widgets ask for the view models. */
    val manager: WidgetComponent2
        get() = appComponent

    /**
     * These getters call preferencesProvider on every read instead of storing the result. In this
     * object each one is read once, from a lazy initializer.
     */
    private val remoteActionPreferences: SharedPreferences
        get() = preferencesProvider.remoteActionPreferences()

    private val remoteTogglePreferences: SharedPreferences
        get() = preferencesProvider.remoteTogglePreferences()

    private val vehicleStatePreferences: SharedPreferences
        get() = preferencesProvider.vehicleStatePreferences()

    private val appConfigPreferences: SharedPreferences
        get() = preferencesProvider.appConfigPreferences()

    private val vehicleDataPreferences: SharedPreferences
        get() = preferencesProvider.vehicleDataPreferences()

    private val tripsDataPreferences: SharedPreferences
        get() = preferencesProvider.tripsDataPreferences()

    private val widgetErrorPreferences: SharedPreferences
        get() = preferencesProvider.widgetErrorPreferences()

    private val loggerPreferences: SharedPreferences
        get() = preferencesProvider.loggerPreferences()

    private val widgetPreferences: SharedPreferences
        get() = preferencesProvider.widgetPreferences()

    /**
     * Each of these five getters goes through remoteProviderFactory, so the first read of any of
     * them builds the region-specific set, and all five come from that same set.
     */
    private val togglesRemoteProvider: TogglesRemoteProvider
        get() = remoteProviderFactory.togglesProvider

    private val tripsRemoteProvider: TripsRemoteProvider
        get() = remoteProviderFactory.tripsProvider

    private val vehicleDemandsRemoteProvider: VehicleDemandsRemoteProvider
        get() = remoteProviderFactory.vehicleDemandsProvider

    /**
     * Also read by vehicleImageLoader, so imageService and appComponent take vehicle images from
     * the same provider set.
     */
    private val vehicleImageRemoteProvider: VehicleImageRemoteProvider
        get() = remoteProviderFactory.vehicleImageProvider

    private val vehicleStateRemoteProvider: VehicleStateRemoteProvider
        get() = remoteProviderFactory.vehicleStateProvider
}

package app.di

import android.content.Context
import android.content.SharedPreferences
import auth.AuthManager
import auth.AuthManagerImpl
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
import client.AppClient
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
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import config.DeviceInfo
import config.DeviceInfoImpl
import config.FeatureFlags
import config.FeatureFlagsImpl
import events.EventStream
import images.VehicleImageLoader
import io.flutter.embedding.engine.plugins.FlutterPlugin
import logging.AppLogger
import logging.AppLoggerImpl
import pb0.a_2
import preview.PreviewProvider
import remote.DefaultRemoteProviderFactory
import remote.IntegrationRemoteProviderFactory
import remote.ProductionRemoteProviderFactory
import remote.RemoteProviderFactory
import requests.RequestConfig
import resources.ColorResources
import resources.ColorResourcesImpl
import resources.DimensionResources
import resources.DimensionResourcesImpl
import resources.DrawableResources
import resources.DrawableResourcesImpl
import resources.FontResources
import resources.FontResourcesImpl
import resources.IconResources
import resources.IconResourcesImpl
import resources.ImageResources
import resources.ImageResourcesImpl
import resources.LayoutResources
import resources.LayoutResourcesImpl
import resources.LocaleResources
import resources.LocaleResourcesImpl
import resources.StringResources
import resources.StringResourcesImpl
import resources.TextResources
import resources.TextResourcesImpl
import workscheduler.AlarmScheduler
import services.AppConfigRepository
import services.AppConfigRepositoryImpl
import services.AppInfoProvider
import services.AppInfoProviderImpl
import services.BitmapManager
import services.ColorProvider
import services.ColorProviderImpl
import services.ConnectivityChecker
import services.ConnectivityCheckerImpl
import services.DateProvider
import services.DateProviderImpl
import services.DefaultDispatcherProvider
import services.DispatcherProvider
import app.widget10.EnvironmentProvider
import app.widget10.EnvironmentProviderImpl
import services.NotificationHelper
import services.NotificationHelperImpl
import services.NumberFormatter
import services.NumberFormatterImpl
import services.RefreshCoordinator
import services.RefreshCoordinatorImpl
import services.TimeProvider
import services.TimeProviderImpl
import services.UnitFormatter
import services.UnitFormatterImpl
import services.UserAgentProvider
import services.WidgetDataRepository
import services.WidgetDataRepositoryImpl
import services.WidgetIdProvider
import services.WidgetIdProviderImpl
import widget2.WidgetImageCleaner
import services.WidgetRefresher
import services.WidgetRefresherImpl
import services.WidgetScheduler
import services.WidgetSchedulerImpl
import services.WidgetUpdateManager
import app.widget10.WidgetUpdateManagerImpl
import services.WidgetUpdater
import services.WidgetUpdaterImpl
import session.AuthTokenProvider
import session.AuthTokenProviderImpl
import app.widget10.InstalledWidgetProvider
import session.InstalledWidgetProviderImpl
import tirestatus.VehicleTireStatusIssue
import tirestatus.VehicleTireStatusIssueCategory
import units.DistanceUnit
import vehicle.mapping.VolumeUnit
import app.vehicle.Brand
import vehicle.CarView
import vehicle.DriveTrainType
import vehicle.HeadUnitType
import vehicle.MappingStatus
import vehicle.RemoteActionResponseError
import app.vehicle.RemoteActionStatus
import vehicle.RemoteActionType
import vehicle.RemoteServicesCapability
import vehicle.TelematicsUnitType
import vehicle.TripConsumptionUnit
import vehicle.TripStatusData
import vehicle.VehicleType
import vehiclestatus.ChargingConnectionType
import vehiclestatus.ChargingStatus
import vehiclestatus.ClimateControlActivity
import vehiclestatus.DoorOpenState
import vehiclestatus.LscAndPrivacyState
import vehiclestatus.RoofOpenState
import vehiclestatus.RoofStateType
import vehiclestatus.SecurityOverviewMode
import app.climate.SecurityState
import vehiclestatus.WindowOpenState

/** Lazily built dependencies shared by the plugin's widgets and services. */
object ServiceContainer {
    // Supplies the application context; must be set before any dependency is resolved.
    lateinit var provideContext: () -> Context

    /**
     * Only pluginBridge reads this, and only on its first access. Changing it after pluginBridge
     * has been built has no effect on the bridge already created.
     */
    var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null

    /**
     * Drives the factory choice below and is shared by app info, auth, the token provider and the
     * update manager, so all of them see the same environment.
     */
    private val environmentProvider: EnvironmentProvider by lazy {
        EnvironmentProviderImpl(provideContext())
    }

    /**
     * Needs no context and can be resolved before provideContext is set.
     */
    private val timeProvider: TimeProvider by lazy { TimeProviderImpl() }

    /**
     * Declaration order does not matter here: a lazy resolves its dependencies on first access, so
     * this may name appConfigCache declared further down. A cycle between initializers would
     * instead recurse until the stack overflows.
     */
    private val appConfigRepository: AppConfigRepository by lazy {
        AppConfigRepositoryImpl(appConfigCache)
    }

    private val preferencesProvider: PreferencesProvider by lazy {
        PreferencesProviderImpl(provideContext())
    }

    /**
     * Built once and handed as the same instance to the caches, the data repository, the
     * production factory and appComponent.
     */
    private val sharedRuntime: a_2 by lazy { a_2.b() }

    private val stringResources: StringResources by lazy {
        StringResourcesImpl(provideContext())
    }

    private val iconResources: IconResources by lazy {
        IconResourcesImpl(provideContext())
    }

    private val colorResources: ColorResources by lazy {
        ColorResourcesImpl(provideContext())
    }

    private val fontResources: FontResources by lazy {
        FontResourcesImpl(provideContext())
    }

    private val dimensionResources: DimensionResources by lazy {
        DimensionResourcesImpl(provideContext())
    }

    private val layoutResources: LayoutResources by lazy {
        LayoutResourcesImpl(provideContext())
    }

    private val drawableResources: DrawableResources by lazy {
        DrawableResourcesImpl(provideContext())
    }

    private val imageResources: ImageResources by lazy {
        ImageResourcesImpl(provideContext())
    }

    private val textResources: TextResources by lazy {
        TextResourcesImpl(provideContext())
    }

    private val localeResources: LocaleResources by lazy {
        LocaleResourcesImpl(provideContext())
    }

    private val alarmScheduler: AlarmScheduler by lazy { AlarmScheduler(provideContext()) }

    private val widgetImageCleaner: WidgetImageCleaner by lazy {
        WidgetImageCleaner(provideContext())
    }

    private val bitmapManager: BitmapManager by lazy { BitmapManager(provideContext()) }

    /**
     * registerTypeAdapter matches the exact class given, not its subclasses. Types not listed here
     * fall back to Gson's default handling. Every cache built with this instance uses the same
     * adapters, so changing one affects all of them.
     */
    private val gson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(DistanceUnit::class.java, DistanceUnitTypeAdapter())
            .registerTypeAdapter(DoorOpenState::class.java, DoorOpenStateAdapter())
            .registerTypeAdapter(WindowOpenState::class.java, WindowOpenStateAdapter())
            .registerTypeAdapter(VehicleTireStatusIssueCategory::class.java, VehicleTireStatusIssueCategoryTypeAdapter())
            .registerTypeAdapter(VehicleTireStatusIssue::class.java, VehicleTireStatusIssueTypeAdapter())
            .registerTypeAdapter(ChargingConnectionType::class.java, ChargingConnectionTypeAdapter())
            .registerTypeAdapter(ChargingStatus::class.java, ChargingStatusTypeAdapter())
            .registerTypeAdapter(ClimateControlActivity::class.java, ClimateControlActivityTypeAdapter())
            .registerTypeAdapter(LscAndPrivacyState::class.java, LscAndPrivacyStateAdapter())
            .registerTypeAdapter(RoofOpenState::class.java, RoofOpenStateAdapter())
            .registerTypeAdapter(RoofStateType::class.java, RoofStateTypeAdapter())
            .registerTypeAdapter(SecurityOverviewMode::class.java, SecurityOverviewModeTypeAdapter())
            .registerTypeAdapter(SecurityState::class.java, SecurityStateAdapter())
            .registerTypeAdapter(VolumeUnit::class.java, VolumeUnitTypeAdapter())
            .registerTypeAdapter(TripConsumptionUnit::class.java, TripConsumptionUnitTypeAdapter())
            .registerTypeAdapter(TripStatusData::class.java, TripStatusDataAdapter())
            .registerTypeAdapter(DriveTrainType::class.java, DriveTrainTypeAdapter())
            .registerTypeAdapter(RemoteServicesCapability::class.java, RemoteServicesCapabilityTypeAdapter())
            .registerTypeAdapter(VehicleType::class.java, VehicleTypeAdapter())
            .registerTypeAdapter(TelematicsUnitType::class.java, TelematicsUnitTypeAdapter())
            .registerTypeAdapter(MappingStatus::class.java, MappingStatusTypeAdapter())
            .registerTypeAdapter(Brand::class.java, BrandTypeAdapter())
            .registerTypeAdapter(HeadUnitType::class.java, HeadUnitTypeAdapter())
            .registerTypeAdapter(RemoteActionResponseError::class.java, RemoteActionResponseErrorTypeAdapter())
            .registerTypeAdapter(RemoteActionType::class.java, RemoteActionTypeAdapter())
            .registerTypeAdapter(RemoteActionStatus::class.java, RemoteActionStatusTypeAdapter())
            .registerTypeAdapter(CarView::class.java, CarViewTypeAdapter())
            .create()
    }

    private val installedWidgetProvider: InstalledWidgetProvider by lazy {
        InstalledWidgetProviderImpl(provideContext())
    }

    private val colorProvider: ColorProvider by lazy { ColorProviderImpl(provideContext()) }

    /**
     * Public and read by many services. First access builds appConfigCache, which needs the shared
     * runtime, its preferences and gson, so provideContext must already be set.
     */
    val featureFlags: FeatureFlags by lazy { FeatureFlagsImpl(appConfigCache) }

    /**
     * Built only when a remote provider factory is first resolved. The string literals are passed
     * as they stand and their positions in the argument list must be kept.
     */
    private val appClient: AppClient by lazy {
        AppClient(
            provideContext(),
            "eyJhbGciOiJFUzI1NiIsInR5cCI6IkpXVCJ9.eyJ2ZXJzaW9uIjp7Im1ham9yX2NvdW50Ijo3LCJtaW5vcl9jb3VudCI6MH0sImFjY291bnRfaWQiOiJibXctY24tcHJvZCIsImtleV9pZCI6ImtleTAiLCJwdWJsaWNfa2V5IjoiTUZrd0V3WUhLb1pJemowQ0FRWUlLb1pJemowREFRY0RRZ0FFZzVlamFtR2dVR2R6eWV1aXdMWERhL1cwQTRTYS92MGRURXBHRm5oRExJSUtXc3A0Q3QwQW1vemFGVFcxQlVLblpHK0xTYy85MjhCbkNNOHlpNWs1S2c9PSIsIm9wdGlvbnMiOlsiTm9TY2FuSW5zdGFsbGVkQXBwcyIsIlByZXN0YXJ0SXNvUHJvYyJdLCJyZWluaXRfaGFzaCI6Ik5ZK0dFakxTeWJlaDBnc002L1RhRGRtTmtTbHNOREVnRXpQcWtpSEliSFk9IiwiYmFja3N0b3BfdGltZW91dCI6MzAwMDAsIm5ldHdvcmtfcnVsZXMiOnsiYXR0ZXN0IjpbWyJhdHRlc3QxIiwiaHR0cHM6Ly9teXByb2ZpbGUuYXR0ZXN0YXRpb24uYm13LmNvbS5jbi9hdHRlc3QiLDYwMDAsWzQwOCw1MDAsNTAyLDUwNF0sNTAwLDE1MDBdLFsiYXR0ZXN0MiIsImh0dHBzOi8vbXlwcm9maWxlLmF0dGVzdGF0aW9uLmJtdy5jb20uY24vYXR0ZXN0IiwzMDAwLFs0MDgsNTAwLDUwMiw1MDRdLDUwMCwxNTAwXV0sImNhbGlicmF0ZSI6W1siY2FsaWJyYXRlIiwiaHR0cHM6Ly9teXByb2ZpbGUuYXR0ZXN0YXRpb24uYm13LmNvbS5jbi9hdHRlc3QiLDUwMDAsW10sMCwwXV0sImNvbmZpZyI6W1siZmV0Y2giLCJodHRwczovL215cHJvZmlsZS5hdHRlc3RhdGlvbi5ibXcuY29tLmNuL2F0dGVzdCIsMjAwMCxbXSwwLDBdXSwiZmFpbG92ZXIiOltbImZhaWxvdmVyMSIsImh0dHBzOi8vbXlwcm9maWxlLmF0dGVzdGF0aW9uLmJtdy5jb20uY24vdG9rZW4iLDQwMDAsWzQwOCw1MDAsNTAyLDUwNF0sMCwxMDAwXSxbImZhaWxvdmVyMiIsImh0dHBzOi8vbXlwcm9maWxlLmF0dGVzdGF0aW9uLmJtdy5jb20uY24vdG9rZW4iLDIwMDAsW10sMCwwXV0sInJlYXR0ZXN0IjpbWyJyZWF0dGVzdDEiLCJodHRwczovL215cHJvZmlsZS5hdHRlc3RhdGlvbi5ibXcuY29tLmNuL2F0dGVzdCIsNjAwMCxbNDA4LDUwMCw1MDIsNTA0XSw1MDAsMTUwMF0sWyJyZWF0dGVzdDIiLCJodHRwczovL215cHJvZmlsZS5hdHRlc3RhdGlvbi5ibXcuY29tLmNuL2F0dGVzdCIsMzAwMCxbNDA4LDUwMCw1MDIsNTA0XSw1MDAsMTUwMF1dLCJyZWZyZXNoIjpbWyJyZWZyZXNoMSIsImh0dHBzOi8vbXlwcm9maWxlLmF0dGVzdGF0aW9uLmJtdy5jb20uY24vYXR0ZXN0Iiw2MDAwLFs0MDgsNTAwLDUwMiw1MDRdLDUwMCwxNTAwXSxbInJlZnJlc2gyIiwiaHR0cHM6Ly9teXByb2ZpbGUuYXR0ZXN0YXRpb24uYm13LmNvbS5jbi9hdHRlc3QiLDMwMDAsWzQwOCw1MDAsNTAyLDUwNF0sNTAwLDE1MDBdXSwicmVwb3J0IjpbWyJyZXBvcnQiLCJodHRwczovL215cHJvZmlsZS5hdHRlc3RhdGlvbi5ibXcuY29tLmNuL2F0dGVzdCIsMzAwMCxbXSwwLDBdXX0sImFwcHJvb3ZfcGlucyI6eyJteXByb2ZpbGUuYXR0ZXN0YXRpb24uYm13LmNvbS5jbiI6eyJwdWJsaWMta2V5LXNoYTI1NiI6WyJqS2hoSXRnRDFVUFpuYnpDYWk3TTkxazVLOEdRRmxBcVpSclR3RmNRTmkwPSJdfX0sInVzZXJfYXBpX3BpbnMiOnsibXlwcm9maWxlLmF0dGVzdGF0aW9uLmJtdy5jb20uY24iOnsicHVibGljLWtleS1zaGEyNTYiOlsiaktoaEl0Z0QxVVBabmJ6Q2FpN005MWs1SzhHUUZsQXFaUnJUd0ZjUU5pMD0iXX0sIm15cHJvZmlsZS5ibXcuY29tLmNuIjp7InB1YmxpYy1rZXktc2hhMjU2IjpbIlBVQkhGODBTS2xndDVtaUxZbERsNHg4bDlyU0RCeWNUcWpwWVVReEZJYWc9Il19fX0.05UUdNapDed9_BH9tKam4kpTcYOBMg_Vz-dKxqvgBXomQo1GlwIbxLWqNG8Y9vfySv01en3DPJjeaJR-7IxtBg",
            "",
            "He7oQLjJukCeWFOHCaCPjA==",
            logger,
            featureFlags
        )
    }

    private val appInfoProvider: AppInfoProvider by lazy {
        AppInfoProviderImpl(environmentProvider, timeProvider, provideContext())
    }

    /**
     * widgetIdProvider is declared later; this is fine because it is resolved lazily.
     */
    private val widgetUpdater: WidgetUpdater by lazy {
        WidgetUpdaterImpl(provideContext(), dateProvider, widgetIdProvider)
    }

    /**
     * Uses the same widgetUpdater and widgetIdProvider instances as the update manager.
     */
    private val widgetRefresher: WidgetRefresher by lazy {
        WidgetRefresherImpl(widgetUpdater, widgetIdProvider)
    }

    private val previewProvider: PreviewProvider by lazy {
        // Shares vehicleDataCache with the data repository and imageService, so all three read the
        // same cached vehicle data.
        PreviewProvider(provideContext(), vehicleDataCache)
    }

    /**
     * Needs no context.
     */
    private val dispatcherProvider: DispatcherProvider by lazy { DefaultDispatcherProvider() }

    private val dateProvider: DateProvider by lazy { DateProviderImpl() }

    private val deviceInfo: DeviceInfo by lazy { DeviceInfoImpl(provideContext()) }

    private val widgetIdProvider: WidgetIdProvider by lazy {
        WidgetIdProviderImpl(provideContext())
    }

    private val notificationHelper: NotificationHelper by lazy {
        NotificationHelperImpl(provideContext())
    }

    private val unitFormatter: UnitFormatter by lazy {
        UnitFormatterImpl(provideContext(), deviceInfo)
    }

    private val numberFormatter: NumberFormatter by lazy { NumberFormatterImpl() }

    /**
     * Reads configuration from appConfigCache and featureFlags, which themselves read
     * appConfigCache.
     */
    private val authTokenProvider: AuthTokenProvider by lazy {
        AuthTokenProviderImpl(logger, environmentProvider, appConfigCache, featureFlags)
    }

    /**
     * Needs loggerPreferences and the context. Almost every network-facing service depends on it,
     * so it is usually among the first dependencies built.
     */
    private val logger: AppLogger by lazy {
        AppLoggerImpl(loggerPreferences, provideContext())
    }

    /**
     * Resolved only through the integration branch of remoteProviderFactory.
     */
    private val connectivityChecker: ConnectivityChecker by lazy {
        val context = provideContext()
        ConnectivityCheckerImpl(logger, context)
    }

    /**
     * Public. Its schedule settings come through appConfigRepository, which reads appConfigCache.
     */
    val widgetScheduler: WidgetScheduler by lazy {
        WidgetSchedulerImpl(provideContext(), alarmScheduler, appConfigRepository, featureFlags)
    }

    private val authManager: AuthManager by lazy {
        AuthManagerImpl(provideContext(), appInfoProvider, appConfigRepository, environmentProvider, logger)
    }

    /**
     * Needs no context, only the installed widget list and the dispatchers.
     */
    private val refreshCoordinator: RefreshCoordinator by lazy {
        RefreshCoordinatorImpl(installedWidgetProvider, dispatcherProvider)
    }

    /**
     * Shares widgetUpdater and widgetRefresher with the rest of the graph, so updates from here
     * and from the refresher go through the same updater.
     */
    private val widgetUpdateManager: WidgetUpdateManager by lazy {
        WidgetUpdateManagerImpl(
            provideContext(),
            widgetUpdater,
            installedWidgetProvider,
            dateProvider,
            environmentProvider,
            widgetRefresher
        )
    }

    private val vehicleImageLoader: VehicleImageLoader by lazy {
        VehicleImageLoader(vehicleImageRemoteProvider, provideContext(), featureFlags)
    }

    /**
     * Building this resolves vehicleImageLoader, which pulls in vehicleImageRemoteProvider and
     * through it remoteProviderFactory, widgetDataRepository, authManager and appClient. Touching
     * imageService therefore builds the whole remote stack.
     */
    val imageService: ImageService by lazy {
        val context = provideContext()
        ImageService(vehicleDataCache, vehicleImageLoader, widgetUpdater, featureFlags, context)
    }

    /**
     * Shares preferences, the runtime and the Gson instance with nothing else but its own
     * preferences file, since each cache gets its own preferences.
     */
    private val appConfigCache: AppConfigCache by lazy {
        AppConfigCacheImpl(sharedRuntime, appConfigPreferences, gson)
    }

    private val widgetErrorCache: WidgetErrorCache by lazy {
        WidgetErrorCacheImpl(widgetErrorPreferences)
    }

    private val tripsDataCache: TripsDataCache by lazy {
        TripsDataCacheImpl(sharedRuntime, tripsDataPreferences, gson)
    }

    private val remoteActionCache: RemoteActionCache by lazy {
        RemoteActionCache(sharedRuntime, remoteActionPreferences, gson)
    }

    /**
     * Read by previewProvider, imageService, the data repository, pluginBridge and appComponent
     * through this single instance.
     */
    private val vehicleDataCache: VehicleDataCache by lazy {
        VehicleDataCacheImpl(sharedRuntime, vehicleDataPreferences, gson)
    }

    private val vehicleStateCache: VehicleStateCache by lazy {
        VehicleStateCacheImpl(sharedRuntime, vehicleStatePreferences, gson)
    }

    /**
     * One instance is shared by the chosen remote factory, pluginBridge and the services built on
     * top of them. It needs authManager and previewProvider, which in turn need appInfoProvider
     * and vehicleDataCache.
     */
    private val widgetDataRepository: WidgetDataRepository by lazy {
        WidgetDataRepositoryImpl(
            authManager,
            logger,
            featureFlags,
            sharedRuntime,
            vehicleDataCache,
            vehicleStateCache,
            tripsDataCache,
            widgetErrorCache,
            previewProvider
        )
    }

    /**
     * The only cache here built without gson.
     */
    private val remoteToggleCache: RemoteToggleCache by lazy {
        RemoteToggleCacheImpl(sharedRuntime, remoteTogglePreferences)
    }

    // Picks the remote provider implementation for the current environment.
    private val remoteProviderFactory: RemoteProviderFactory by lazy {
        // Built once inside the factory initializer and shared by whichever factory is chosen. The
        // UserAgentProvider is created here and not kept anywhere else.
        val requestConfig = RequestConfig(
            environmentProvider,
            appConfigRepository,
            UserAgentProvider(provideContext()),
            logger,
            featureFlags
        )
        // Evaluated once, on first access to the factory, so the environment seen then is fixed
        // for the process. Production is tested before integration, so if both checks are true the
        // production factory wins. Anything not matched gets the default factory.
        if (environmentProvider.isProduction()) {
            // Only the production factory receives sharedRuntime.
            ProductionRemoteProviderFactory(logger, sharedRuntime, featureFlags, widgetDataRepository, requestConfig, appClient)
        } else if (environmentProvider.isIntegration()) {
            // connectivityChecker is only built when the integration factory is chosen.
            IntegrationRemoteProviderFactory(logger, connectivityChecker, widgetDataRepository, requestConfig, appClient, featureFlags)
        } else {
            DefaultRemoteProviderFactory(logger, widgetDataRepository, requestConfig, appClient, featureFlags)
        }
    }

    /**
     * The locals resolve each dependency in the listed order before the bridge is constructed.
     * imageService is resolved last and brings in the remote stack.
     */
    val pluginBridge: PluginBridge by lazy {
        // Throws IllegalArgumentException if pluginBinding is still null. A lazy whose initializer
        // throws stays uninitialized, so a later access after the binding is set retries and can
        // succeed.
        val binding = requireNotNull(pluginBinding)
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
        PluginBridge(
            binding,
            appConfig,
            vehicleState,
            vehicleData,
            tripsData,
            widgetErrors,
            remoteToggles,
            configRepository,
            scheduler,
            dataRepository,
            images
        )
    }

    /**
     * Has no dependencies and does not call provideContext, so it can be read before the context
     * supplier is set.
     */
    val eventStream: EventStream by lazy { EventStream() }

    /**
     * First access resolves the whole graph, including every remote provider and thus the
     * environment-specific factory. The locals force each lazy in the listed order before the
     * constructor runs.
     */
    val appComponent: AppComponent by lazy {
        val context = provideContext()
        val tripsProvider = tripsRemoteProvider
        val togglesProvider = togglesRemoteProvider
        val demandsProvider = vehicleDemandsRemoteProvider
        val imageProvider = vehicleImageRemoteProvider
        val stateProvider = vehicleStateRemoteProvider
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
        AppComponent(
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
            vehicleState,
            widgetErrors,
            vehicleData,
            tripsData,
            remoteToggles,
            dispatchers,
            preview,
            scheduler,
            bitmaps,
            imageCleaner,
            images
        )
    }

    /**
     * A plain getter that asks preferencesProvider each time it is read. Each cache keeps the
     * instance it received when it was constructed.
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
     * A plain getter, not a lazy, so it calls the factory on every access. The factory itself is
     * built once and keeps the environment chosen at that time.
     */
    private val togglesRemoteProvider: TogglesRemoteProvider
        get() = remoteProviderFactory.togglesRemoteProvider()

    private val tripsRemoteProvider: TripsRemoteProvider
        get() = remoteProviderFactory.tripsRemoteProvider()

    private val vehicleDemandsRemoteProvider: VehicleDemandsRemoteProvider
        get() = remoteProviderFactory.vehicleDemandsRemoteProvider()

    private val vehicleImageRemoteProvider: VehicleImageRemoteProvider
        get() = remoteProviderFactory.vehicleImageRemoteProvider()

    private val vehicleStateRemoteProvider: VehicleStateRemoteProvider
        get() = remoteProviderFactory.vehicleStateRemoteProvider()
}

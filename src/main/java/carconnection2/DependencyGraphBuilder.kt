/*
 * Builds the app's service locator from two registries. The instance registry eagerly holds the
 * application Context, NsdManager and ConnectivityManager. The factory registry maps each lookup
 * type to a lambda that builds its implementation, with each lambda wrapped by
 * FunctionFactoryAdapter and then by Singletons.wrapSingleton. Most lambdas pass the same
 * ServiceLocator into the constructor, so those objects receive the locator itself rather than
 * constructor arguments listed here. An optional list of fakes goes to overrideFactory partway
 * through the registrations, and buildComponent returns the finished locator.
 */
package carconnection2

import android.content.Context
import android.net.ConnectivityManager
import android.net.nsd.NsdManager
import android.os.Build
import androidx.annotation.RequiresApi
import app.bluetooth.BleDeviceManager
import app.bluetooth.BlePermissionChecker
import app.bluetooth.BleServiceImpl
import app.bluetooth.ConnectableBleDeviceProvider
import app.bluetooth.ConnectableDeviceSource
import app.bluetooth.ProviderService
import app.bluetooth.QuaroZoService
import app.bluetooth.l2cap.BleToTcpConnectionBroadcaster
import app.bluetooth.l2cap.BleToTcpConnectionManager
import app.bluetooth.l2cap.ConnectionManager2
import app.connection.BluetoothClient
import app.connection.ConnectionController
import app.connection.WelcomeHandshake
import app.connection.WelcomeService
import app.discovery.DiscoveryController
import app.discovery.InetAddressSelector
import app.discovery.NetworkFinder
import app.discovery.NsdDiscovery
import app.discovery.NsdDiscoveryMapper
import app.exchange.DefaultConnector
import app.lifecycle.AppLifecycleStateProvider
import app.lifecycle.AppLifecycleStateSource
import app.lifecycle.ProcessLifecycleProvider
import app.weldania.wifi.HeadUnitIdHasher
import app.weldania.wifi.SdkVersionChecks
import app.weldania.wifi.WifiExtensionsMapper
import app.socket.ClientSocketFactory
import app.socket.ServerSocketFactory
import app.quarozo.FeatureServicesSource
import app.quarozo.VehicleDataSource
import app.wifi.ConnectToWifiProvider
import app.wifi.WifiAdapterAvailability
import app.wifi.WifiIntentFilterProvider
import app.wifi.WifiManagerAdapter
import app.wifi.WifiManagerAdapterImpl
import app.wifi.WifiNetworkRequester
import app.wifi.WifiNetworkRequesterImpl
import app.wifi.WifiStateReceiver
import app.raltedex.PairingFailedWifiSdipCoreServiceProvider
import app.raltedex.PreferenceStore
import app.raltedex.SdipCoreEndpointResolver
import app.raltedex.WifiAutomaticPairingService
import bluetooth.BluetoothSocketFactory
import bridge.tcp.BridgeServerFactory
import connectivity.BleScanner
import connectivity.BleScannerImpl
import connectivity.BluetoothAdapterWrapper
import connectivity.BluetoothMonitorFactory
import connectivity.PermissionChecker2
import connectivity.SystemBluetoothAdapter
import connectivity.UptimeClock
import ble.discovery.BleDiscovery
import ble.discovery.EventSource
import di.FactoryRegistry
import di.InstanceRegistry
import di.ServiceLocator
import di.Singletons
import discovery.LegacyNsdDiscovery
import lanvodex.FeatureServices
import lanvodex.TcpBridgeManagerFactory
import lanvodex.VehicleFeatureServiceProvider
import lanvodex.WifiFeatureServiceProvider
import pairing2.ContextPreferencesProvider
import pairing2.InstallationIdProvider
import pairing2.InstallationIdSource
import pairing2.PairingTokenUsageProvider
import pairing2.PreferencesProvider
import pairing2.TokenUsageSource
import pairing2.UserConsentStateProvider
import pairing2.UserConsentStateSource
import pairing2.VehicleIdentificationProvider
import pairing2.VehicleIdentificationSource
import pairing2.WifiCredentialsProvider
import pairing2.WifiCredentialsSource
import sdip.factory.SdipRepositoryFactory
import sdip.factory.SdipServiceFactory
import sdip.service.BatteryComponent
import sdip.service.ContextReceiverRegistrar
import sdip.service.ReceiverRegistrar
import sdip.service.SdipCoreClientFactory
import proxy.ProxyFactory
import proxy.ProxyRegistry
import proxy.ProxyRegistryImpl
import tcp.ble.bridge.BridgeFactory
import analytics.AnalyticsComponent
import analytics.AnalyticsComponentImpl
import analytics.AnalyticsSink
import analytics.AnalyticsTracker
import vehicle.store.SharedPrefsVehicleIdStore
import vehicle.store.VehicleIdStore
import session.SessionComponent
import session.SessionStore
import app.exchange.Connector

/**
 * Holds no fields, so each buildComponent call creates fresh registries and a fresh locator; two
 * calls give two locators that share nothing built by this class.
 */
class DependencyGraphBuilder {
    /**
     * Looks up an Android system service by class. Context.getSystemService returns null when the
     * service is not available, and that null becomes a ConnectionException naming the class.
     * Callers therefore get either a non-null T or an exception.
     */
    @Throws(ConnectionException::class)
    private fun <T : Any> requireSystemService(context: Context, classType: Class<T>): T =
        context.getSystemService(classType)
            ?: throw ConnectionException("Could not get $classType from Context")

    /**
     * Reads the instance a fake carries. It is the body of every override factory, so the override
     * hands out whatever the fake's instance property holds when it is invoked.
     */
    private fun resolveFake(fake: TypedInstance<out Any>): Any =
        fake.instance

    /**
     * The Q annotation means callers must be on API 29 or guard the call. UNCHECKED_CAST covers
     * the Class<Any> cast in the fakes loop. Order matters in two places. The three eager
     * instances go in before any factory. The fakes loop runs after the TokenUsageSource
     * registration and before the VehicleDataSource one. A null or empty fakes list leaves the
     * real factories untouched.
     */
    @Suppress("LongMethod", "UNCHECKED_CAST")
    @RequiresApi(Build.VERSION_CODES.Q)
    fun buildComponent(context: Context, fakes: List<TypedInstance<out Any>>?): ServiceLocator {
        val factoryRegistry = FactoryRegistry()
        val instanceRegistry = InstanceRegistry()
        // The locator is created before any registration so that every factory lambda below can
        // capture it.
        val serviceLocator = ServiceLocator(factoryRegistry, instanceRegistry)
        // The application context is stored instead of the caller's context, so the graph does not
        // hold a shorter-lived context such as an Activity.
        val applicationContext = context.applicationContext

        // Instances
        instanceRegistry.registerInstance(Context::class.java, applicationContext)
        // If NsdManager is unavailable, requireSystemService throws here. No factory has been
        // registered yet, so buildComponent fails without returning a locator.
        instanceRegistry.registerInstance(
            NsdManager::class.java,
            requireSystemService(applicationContext, NsdManager::class.java)
        )
        // ConnectivityManager is fetched the same way. A missing service aborts the build with
        // ConnectionException, just like NsdManager above.
        instanceRegistry.registerInstance(
            ConnectivityManager::class.java,
            requireSystemService(applicationContext, ConnectivityManager::class.java)
        )

        // This is the pattern for every registration below: the lookup type first, then a lambda
        // wrapped by FunctionFactoryAdapter and then by Singletons.wrapSingleton.
        factoryRegistry.registerFactory(
            PermissionChecker2::class.java,
            Singletons.wrapSingleton<PermissionChecker2>(
                FactoryRegistry.FunctionFactoryAdapter {
                    // PermissionChecker2 is the only constructor here that receives a resolved
                    // Context instead of the locator. It depends on the Context instance
                    // registered at the top of this method.
                    PermissionChecker2(serviceLocator.resolve<Context>(Context::class.java))
                }
            )
        )
        factoryRegistry.registerFactory(
            BlePermissionChecker::class.java,
            Singletons.wrapSingleton<BlePermissionChecker>(
                FactoryRegistry.FunctionFactoryAdapter {
                    BlePermissionChecker(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            BluetoothAdapterWrapper::class.java,
            Singletons.wrapSingleton<BluetoothAdapterWrapper>(
                FactoryRegistry.FunctionFactoryAdapter {
                    // Lookups of BluetoothAdapterWrapper get a SystemBluetoothAdapter. Code that
                    // resolves the wrapper type does not name the concrete class, which lets a
                    // fake replace it.
                    SystemBluetoothAdapter(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            BleScanner::class.java,
            Singletons.wrapSingleton<BleScanner>(
                FactoryRegistry.FunctionFactoryAdapter {
                    BleScannerImpl(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            EventSource::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // EventSource lookups are served by this lambda's own BleDiscovery constructor
                    // call. It is a separate factory from the one registered for the BleDiscovery
                    // type further down.
                    BleDiscovery(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            BluetoothMonitorFactory::class.java,
            Singletons.wrapSingleton<BluetoothMonitorFactory>(
                FactoryRegistry.FunctionFactoryAdapter {
                    BluetoothMonitorFactory(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            ProxyRegistry::class.java,
            Singletons.wrapSingleton<ProxyRegistry>(
                FactoryRegistry.FunctionFactoryAdapter {
                    // ProxyRegistry lookups get ProxyRegistryImpl, built with the locator.
                    // ProxyFactory, registered next, takes no constructor arguments.
                    ProxyRegistryImpl(
                        serviceLocator
                    )
                }
            )
        )
        factoryRegistry.registerFactory(
            ProxyFactory::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    ProxyFactory()
                }
            )
        )
        factoryRegistry.registerFactory(
            BluetoothClient::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // BluetoothClient, WelcomeHandshake and WelcomeService each receive the
                    // locator at construction.
                    BluetoothClient(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            WelcomeHandshake::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    WelcomeHandshake(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            WelcomeService::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // WelcomeService is registered under its own type here. It is registered again
                    // under ConnectionController further down, and each registration has its own
                    // lambda calling the constructor.
                    WelcomeService(serviceLocator)
                }
            )
        )

        factoryRegistry.registerFactory(
            WifiIntentFilterProvider::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // WifiIntentFilterProvider, ContextReceiverRegistrar, AnalyticsTracker and
                    // AnalyticsSink have no-argument constructors, so nothing is taken from the
                    // locator when they are built.
                    WifiIntentFilterProvider()
                }
            )
        )
        factoryRegistry.registerFactory(
            ReceiverRegistrar::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // ReceiverRegistrar lookups get a ContextReceiverRegistrar.
                    ContextReceiverRegistrar()
                }
            )
        )
        factoryRegistry.registerFactory(
            AnalyticsTracker::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    AnalyticsTracker()
                }
            )
        )
        factoryRegistry.registerFactory(
            AnalyticsSink::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    AnalyticsSink()
                }
            )
        )
        factoryRegistry.registerFactory(
            WifiExtensionsMapper::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // WifiExtensionsMapper gets the locator, while SdkVersionChecks, registered
                    // next, is built with no arguments.
                    WifiExtensionsMapper(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            SdkVersionChecks::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    SdkVersionChecks()
                }
            )
        )
        factoryRegistry.registerFactory(
            NetworkFinder::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // NetworkFinder and NsdDiscoveryMapper both receive the locator.
                    NetworkFinder(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            NsdDiscoveryMapper::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    NsdDiscoveryMapper(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            DiscoveryController::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // This lambda builds its own SdkVersionChecks instead of resolving the
                    // registered one. A fake for SdkVersionChecks therefore does not affect this
                    // choice.
                    val sdk = SdkVersionChecks()
                    // The implementation is chosen when the lambda runs: isAtLeastSdk34()
                    // returning true gives NsdDiscovery, and false gives LegacyNsdDiscovery. Both
                    // are built with the locator and returned as the DiscoveryController.
                    if (sdk.isAtLeastSdk34()) {
                        NsdDiscovery(serviceLocator)
                    } else {
                        LegacyNsdDiscovery(serviceLocator)
                    }
                }
            )
        )
        factoryRegistry.registerFactory(
            ConnectToWifiProvider::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // ConnectToWifiProvider receives the locator like the discovery classes above.
                    ConnectToWifiProvider(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            FeatureServicesSource::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // FeatureServicesSource lookups get a FeatureServices instance.
                    FeatureServices(serviceLocator)
                }
            )
        )

        factoryRegistry.registerFactory(
            PreferencesProvider::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // PreferencesProvider lookups get ContextPreferencesProvider, built with the
                    // locator.
                    ContextPreferencesProvider(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            PreferenceStore::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // PreferenceStore is registered under its own class and receives the locator.
                    PreferenceStore(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            SessionComponent::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // SessionComponent receives the locator, while SdipCoreClientFactory,
                    // registered next, has a no-argument constructor.
                    SessionComponent(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            SdipCoreClientFactory::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    SdipCoreClientFactory()
                }
            )
        )
        factoryRegistry.registerFactory(
            InstallationIdSource::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // InstallationIdSource lookups get an InstallationIdProvider.
                    InstallationIdProvider(
                        serviceLocator
                    )
                }
            )
        )
        factoryRegistry.registerFactory(
            SdipCoreEndpointResolver::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // SdipCoreEndpointResolver receives the locator. UptimeClock,
                    // SdipRepositoryFactory and SdipServiceFactory after it are built with no
                    // arguments.
                    SdipCoreEndpointResolver(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            UptimeClock::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    UptimeClock()
                }
            )
        )
        factoryRegistry.registerFactory(
            SdipRepositoryFactory::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    SdipRepositoryFactory()
                }
            )
        )
        factoryRegistry.registerFactory(
            SdipServiceFactory::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    SdipServiceFactory()
                }
            )
        )
        factoryRegistry.registerFactory(
            SessionStore::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // SessionStore receives the locator, while InetAddressSelector, registered
                    // next, takes nothing.
                    SessionStore(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            InetAddressSelector::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    InetAddressSelector()
                }
            )
        )
        factoryRegistry.registerFactory(
            WifiAutomaticPairingService::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // WifiAutomaticPairingService receives the locator.
                    WifiAutomaticPairingService(
                        serviceLocator
                    )
                }
            )
        )
        factoryRegistry.registerFactory(
            AnalyticsComponent::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // AnalyticsComponent lookups get AnalyticsComponentImpl. The analytics pieces
                    // are registered under three separate types: AnalyticsTracker, AnalyticsSink
                    // and AnalyticsComponent.
                    AnalyticsComponentImpl(serviceLocator)
                }
            )
        )

        factoryRegistry.registerFactory(
            ConnectionManager2::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // ConnectionManager2 lookups get a BleToTcpConnectionManager.
                    BleToTcpConnectionManager(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            BleToTcpConnectionBroadcaster::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // BleToTcpConnectionBroadcaster is registered under its own class, and
                    // BluetoothSocketFactory after it takes no arguments.
                    BleToTcpConnectionBroadcaster(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            BluetoothSocketFactory::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    BluetoothSocketFactory()
                }
            )
        )
        factoryRegistry.registerFactory(
            BleDeviceManager::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // BleDeviceManager lookups get a BleServiceImpl.
                    BleServiceImpl(serviceLocator)
                }
            )
        )

        factoryRegistry.registerFactory(
            ConnectionController::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // ConnectionController lookups get a WelcomeService from this lambda, separate
                    // from the factory registered for the WelcomeService type above.
                    WelcomeService(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            ProviderService::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // ProviderService lookups get a QuaroZoService.
                    QuaroZoService(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            PairingFailedWifiSdipCoreServiceProvider::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // PairingFailedWifiSdipCoreServiceProvider is registered under its own class
                    // and receives the locator.
                    PairingFailedWifiSdipCoreServiceProvider(serviceLocator)
                }
            )
        )

        factoryRegistry.registerFactory(
            VehicleIdStore::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // VehicleIdStore lookups get SharedPrefsVehicleIdStore. HeadUnitIdHasher,
                    // registered next, has a no-argument constructor.
                    SharedPrefsVehicleIdStore(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            HeadUnitIdHasher::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    HeadUnitIdHasher()
                }
            )
        )
        factoryRegistry.registerFactory(
            ConnectableDeviceSource::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // ConnectableDeviceSource lookups get a ConnectableBleDeviceProvider.
                    ConnectableBleDeviceProvider(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            UserConsentStateSource::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // UserConsentStateSource lookups get UserConsentStateProvider, and
                    // VehicleIdentificationSource lookups get VehicleIdentificationProvider. Both
                    // receive the locator.
                    UserConsentStateProvider(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            VehicleIdentificationSource::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    VehicleIdentificationProvider(
                        serviceLocator
                    )
                }
            )
        )
        factoryRegistry.registerFactory(
            BleDiscovery::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // The BleDiscovery type has its own registration here, apart from the
                    // EventSource registration that also constructs BleDiscovery.
                    BleDiscovery(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            ProcessLifecycleProvider::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // ProcessLifecycleProvider takes no arguments. AppLifecycleStateSource,
                    // registered next, is served by AppLifecycleStateProvider built with the
                    // locator.
                    ProcessLifecycleProvider()
                }
            )
        )
        factoryRegistry.registerFactory(
            AppLifecycleStateSource::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    AppLifecycleStateProvider(serviceLocator)
                }
            )
        )

        factoryRegistry.registerFactory(
            BridgeFactory::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // BridgeFactory has a no-argument constructor.
                    BridgeFactory()
                }
            )
        )
        factoryRegistry.registerFactory(
            WifiCredentialsSource::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // WifiCredentialsSource lookups get WifiCredentialsProvider, and
                    // WifiNetworkRequester lookups get WifiNetworkRequesterImpl.
                    WifiCredentialsProvider(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            WifiNetworkRequester::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    WifiNetworkRequesterImpl(
                        serviceLocator
                    )
                }
            )
        )
        factoryRegistry.registerFactory(
            TokenUsageSource::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // TokenUsageSource lookups get PairingTokenUsageProvider. This is the last
                    // registration made before the fakes loop.
                    PairingTokenUsageProvider(
                        serviceLocator
                    )
                }
            )
        )
        // Fakes replace the factories for their types
        fakes?.forEach { fake ->
            factoryRegistry.overrideFactory(
                fake.type.java as Class<Any>,
                { resolveFake(fake) }
            )
        }
        // This registration and those after it are made after the fakes loop has called
        // overrideFactory. That loop converts each fake's KClass to a Java class, casts it to
        // Class<Any> and gives it a factory returning resolveFake(fake). A null fakes list skips
        // the loop.
        factoryRegistry.registerFactory(
            VehicleDataSource::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // VehicleDataSource lookups get an XrayService, built with the locator.
                    XrayService(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            WifiManagerAdapter::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // WifiManagerAdapter lookups get WifiManagerAdapterImpl.
                    WifiManagerAdapterImpl(
                        serviceLocator
                    )
                }
            )
        )
        factoryRegistry.registerFactory(
            WifiAdapterAvailability::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // WifiAdapterAvailability lookups get a WifiStateReceiver.
                    WifiStateReceiver(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            WifiFeatureServiceProvider::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // WifiFeatureServiceProvider and VehicleFeatureServiceProvider are registered
                    // under their own classes and receive the locator.
                    WifiFeatureServiceProvider(
                        serviceLocator
                    )
                }
            )
        )
        factoryRegistry.registerFactory(
            VehicleFeatureServiceProvider::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    VehicleFeatureServiceProvider(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            TcpBridgeManagerFactory::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // TcpBridgeManagerFactory and BridgeServerFactory both receive the locator.
                    TcpBridgeManagerFactory(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            BridgeServerFactory::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    BridgeServerFactory(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            ServerSocketFactory::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // ServerSocketFactory and ClientSocketFactory are built with no-argument
                    // constructors.
                    ServerSocketFactory()
                }
            )
        )

        factoryRegistry.registerFactory(
            ClientSocketFactory::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    ClientSocketFactory()
                }
            )
        )
        factoryRegistry.registerFactory(
            Connector::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // Connector lookups get a DefaultConnector, built with the locator.
                    DefaultConnector(serviceLocator)
                }
            )
        )
        factoryRegistry.registerFactory(
            BatteryComponent::class.java,
            Singletons.wrapSingleton(
                FactoryRegistry.FunctionFactoryAdapter {
                    // BatteryComponent is the final registration and takes no constructor
                    // arguments.
                    BatteryComponent()
                }
            )
        )
        // Returns the locator, which is built from the two registries. This method does not hand
        // the caller either registry directly.
        return serviceLocator
    }
}

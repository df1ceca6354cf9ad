/*
 * Runs DNS-SD discovery for one service type on a single-thread coroutine scope, and publishes
 * whether discovery is running and the resolved data for the service named SdipCore. start and
 * stop each launch a coroutine that first awaits the other's CompletableDeferred. So a stop issued
 * during a start waits until the platform confirms or rejects that start, and the reverse holds
 * too. Listener callbacks complete those deferreds and set discoveryRunning. Found services go to
 * resolveService, and resolved or lost ones update serviceInfo and serviceState through coroutines
 * on the same scope. The multicast lock is acquired before discoverServices and released in stop
 * or after a failed start.
 */
package discovery

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import androidx.annotation.VisibleForTesting
import app.discovery.DiscoveryController
import app.discovery.NsdDiscoveryMapper
import sdipcore.SdipCoreDiscoveryData
import di.ServiceLocator
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.weldania.wifi.SdkVersionChecks
import timber.log.Timber
import app.wifi.WifiManagerAdapter

/**
 * Discovery utility.
 * This class encapsulates network service discovery and multicast locks
 */
class LegacyNsdDiscovery
/**
 * The launched coroutines read and replace serviceInfo and both deferred fields without locking,
 * so they rely on the given dispatcher running one coroutine at a time.
 */
@VisibleForTesting
constructor(
        private val nsdManager: NsdManager,
        platformApiAvailabilityChecker: SdkVersionChecks,
        private val discoveryDataMapper: NsdDiscoveryMapper,
        private val wifiManagerAdapter: WifiManagerAdapter,
        singleThreadedDispatcher: CoroutineDispatcher
) : DiscoveryController, NsdServiceListener {

    // The last resolved service. It is null until a resolve succeeds, and null again after a
    // matching loss or a new resolve.
    private var serviceInfo: NsdServiceInfo? = null
    private val platformApiChecker = platformApiAvailabilityChecker
    private val dispatcher: CoroutineDispatcher = singleThreadedDispatcher
    private val coroutineScope = CoroutineScope(dispatcher)

    /**
     * we create this as a listener to also get to know if the discovery process has been stopped
     */
    private val discoveryListener: NsdDiscoveryForwarder =
            object : NsdDiscoveryForwarder(this) {
                // Completing discoveryStarted lets a start or stop coroutine suspended on it
                // continue.
                override fun onDiscoveryStarted(serviceType: String) {
                    Timber.i("EVO: Service discovery started")
                    discoveryRunning.set(true)
                    coroutineScope.launch { startedState.value = discoveryRunning.get() }
                    discoveryStarted.complete(Unit)
                }

                override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
                    super.onStartDiscoveryFailed(serviceType, errorCode)
                    // Discovery is not running, so the lock is released here and a waiting stop()
                    // goes on.
                    coroutineScope.launch { wifiManagerAdapter.releaseMulticastLock() }
                    discoveryStarted.complete(Unit)
                }

                // Completing discoveryStopped resumes the waiting stop coroutine and any start
                // queued behind it.
                override fun onDiscoveryStopped(serviceType: String) {
                    Timber.i("EVO: Service discovery stopped")
                    discoveryRunning.set(false)
                    coroutineScope.launch { startedState.value = discoveryRunning.get() }
                    discoveryStopped.complete(Unit)
                }
            }

    private val resolveListener: NsdResolveForwarder = NsdResolveForwarder(this)

    // Written from listener callbacks and read inside scope coroutines, hence atomic.
    private val discoveryRunning: AtomicBoolean = AtomicBoolean(false)

    private val startedState = MutableStateFlow<Boolean>(value = false)

    private val serviceState: MutableStateFlow<SdipCoreDiscoveryData?> = MutableStateFlow(null)

    // Created already completed so the first stop() does not suspend; start replaces it with a
    // pending deferred before each discoverServices call.
    private var discoveryStarted = CompletableDeferred<Unit>().apply { complete(Unit) }

    // Also complete at first so the first start() proceeds; stop replaces it before calling
    // stopServiceDiscovery.
    private var discoveryStopped = CompletableDeferred<Unit>().apply { complete(Unit) }

    // Resolves every collaborator from the locator and creates a new single-thread executor as the
    // scope's dispatcher.
    constructor(
            dependencyContainer: ServiceLocator
    ) : this(
            nsdManager = dependencyContainer.resolve(NsdManager::class.java),
            platformApiAvailabilityChecker =
                    dependencyContainer.resolve(SdkVersionChecks::class.java),
            discoveryDataMapper = dependencyContainer.resolve(NsdDiscoveryMapper::class.java),
            wifiManagerAdapter = dependencyContainer.resolve(WifiManagerAdapter::class.java),
            singleThreadedDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    )

    override fun observeDiscoveryData(): StateFlow<SdipCoreDiscoveryData?> =
            serviceState.asStateFlow()

    override val isStarted: StateFlow<Boolean>
        get() = startedState.asStateFlow()

    // Only a service named exactly SdipCore is passed to resolveService with resolveListener; any
    // other name is logged and dropped.
    override fun onServiceFound(service: NsdServiceInfo) {
        coroutineScope.launch {
            val serviceName = service.serviceName

            if (serviceName == "SdipCore") {
                nsdManager.resolveService(service, resolveListener)
            } else {
                Timber.w("EVO: Found unexpected service with name: ${service.serviceName}")
            }
        }
    }

    override fun onServiceLost(service: NsdServiceInfo) {
        coroutineScope.launch {
            // Losses are matched by name only, so the loss of any other service leaves the
            // published data unchanged.
            if (serviceInfo?.serviceName == service.serviceName) {
                serviceInfo = null
                serviceState.value = null
            } else {
                Timber.w("EVO: onLost called for non resolved service $service")
            }
        }
    }

    override fun onServiceResolved(service: NsdServiceInfo) {
        coroutineScope.launch {
            // When an earlier service is still held, null is published before the new data
            // replaces it.
            if (serviceInfo != null) {
                serviceState.value = null
                Timber.e(
                        "EVO: A new service was resolved, even though the old service was not lost. " +
                                "oldService: $serviceInfo, new service: $service"
                )
            }
            serviceInfo = service
            // Service is successfully resolved
            val data = discoveryDataMapper.mapToDiscoveryData(service)
            serviceState.value = data
        }
    }

    // Calls queue on the scope. For example, stop() then start() makes start wait for
    // onDiscoveryStopped, see discoveryRunning false and begin again. A start() after discovery
    // has started returns without a second discoverServices call.
    override fun start() {
        Timber.i("EVO: start: SdipCoreDiscoveryLegacyImpl")
        coroutineScope.launch {
            // wait for stop to finish first
            discoveryStopped.await()

            // don't start discovery if it is already running
            if (discoveryRunning.get()) {
                return@launch
            }

            // The lock is held from here until stop or onStartDiscoveryFailed releases it.
            wifiManagerAdapter.acquireMulticastLock()

            // A fresh deferred is set before the call, so the callback completes this request's
            // deferred and a concurrent stop() waits on it.
            discoveryStarted = CompletableDeferred<Unit>()
            nsdManager.discoverServices("_sdipcore._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener)
            Timber.i("EVO: Waiting for discovery listener to be registered")
            // Suspends until onDiscoveryStarted or onStartDiscoveryFailed completes the deferred.
            discoveryStarted.await()

            Timber.i("EVO: discovery services started")
        }
    }

    override fun stop() {
        Timber.i("EVO: stop: SdipCoreDiscoveryLegacyImpl")
        coroutineScope.launch {
            // wait for start to finish first
            discoveryStarted.await()

            // No need to stop discovery if not running
            if (!discoveryRunning.get()) {
                return@launch
            }

            // Replaced before stopServiceDiscovery, so a start() launched meanwhile waits for
            // onDiscoveryStopped.
            discoveryStopped = CompletableDeferred<Unit>()
            nsdManager.stopServiceDiscovery(discoveryListener)
            wifiManagerAdapter.releaseMulticastLock()

            Timber.i("EVO: stop: waiting for service discovery to be stopped")
            discoveryStopped.await()
            Timber.i("EVO: stop: service discovery has been stopped")

            // On API 34 and later, any pending resolve through resolveListener is cancelled as
            // well.
            if (platformApiChecker.isAtLeastSdk34()) {
                try {
                    nsdManager.stopServiceResolution(resolveListener)
                } catch (exception: IllegalArgumentException) {
                    // ignored: no active resolution request to stop
                }
            }

            // Cleared only after the stop is confirmed, so observers see no service while
            // discovery is off.
            serviceState.value = null
            // onDiscoveryStopped already queued this update; this launch writes the flag again
            // after that earlier launch has run.
            coroutineScope.launch { startedState.value = discoveryRunning.get() }
        }
    }
}

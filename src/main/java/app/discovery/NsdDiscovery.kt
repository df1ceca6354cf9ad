/*
 * Watches one network service through NsdManager's ServiceInfoCallback and publishes its mapped
 * discovery data and a started flag as StateFlows. start, stop, the callback adapter and the
 * listener methods all hand their work to a scope on the injected dispatcher. That dispatcher is
 * single-threaded in the ServiceLocator constructor, so the shared fields change in launch order.
 * start takes the multicast lock and registers the callback. stop unregisters, releases the lock
 * and suspends until the unregistered callback completes unregisterSignal, and only then clears
 * the data.
 */
package app.discovery

import android.annotation.SuppressLint
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import app.wifi.WifiManagerAdapter
import di.ServiceLocator
import sdipcore.SdipCoreDiscoveryData
import java.util.concurrent.Executor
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
import timber.log.Timber

@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
class NsdDiscovery @VisibleForTesting constructor(
    private val nsdManager: NsdManager,
    private val executor: Executor,
    private val nsdServiceInfoFactory: NsdServiceInfoFactory,
    private val discoveryDataMapper: NsdDiscoveryMapper,
    private val wifiManagerAdapter: WifiManagerAdapter,
    private val singleThreadedDispatcher: CoroutineDispatcher,
) : DiscoveryController,
    NsdServiceListener {

    /**
     * Two separate single-thread executors are created: one receives NsdManager callbacks and the
     * other backs the coroutine scope, so callback work is re-dispatched instead of running on the
     * callback thread.
     */
    @SuppressLint("VisibleForTests")
    constructor(dependencyContainer: ServiceLocator) :
        this(
            dependencyContainer.resolve(NsdManager::class.java),
            Executors.newSingleThreadExecutor(),
            NsdServiceInfoFactory(),
            dependencyContainer.resolve(NsdDiscoveryMapper::class.java),
            dependencyContainer.resolve(WifiManagerAdapter::class.java),
            Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
        )

    /**
     * The service whose data is currently published; null means the next onServiceUpdated gets
     * published.
     */
    private var resolvedService: NsdServiceInfo? = null
    private val scope = CoroutineScope(singleThreadedDispatcher)
    /**
     * startedFlag is the state that start and stop check; _isStarted mirrors it for observers and
     * is set after it.
     */
    private val startedFlag = AtomicBoolean(false)
    private val _isStarted = MutableStateFlow(false)
    private val _serviceState = MutableStateFlow<SdipCoreDiscoveryData?>(null)

    // Completed once the ServiceInfoCallback has been unregistered; starts out completed.
    private var unregisterSignal = CompletableDeferred(Unit)

    override val isStarted: StateFlow<Boolean>
        get() = _isStarted.asStateFlow()

    override fun observeDiscoveryData(): StateFlow<SdipCoreDiscoveryData?> =
        _serviceState.asStateFlow()
    private val callback: ServiceInfoCallbackAdapter = object :
        ServiceInfoCallbackAdapter(this@NsdDiscovery) {
        // Registration failed, so the multicast lock taken in start is released and both started
        // states are reset, letting a later start try again.
        override fun onServiceInfoCallbackRegistrationFailed(errorCode: Int) {
            Timber.e("EVO: onServiceInfoCallbackRegistrationFailed $errorCode")
            scope.launch {
                wifiManagerAdapter.releaseMulticastLock()
                startedFlag.set(false)
                _isStarted.value = startedFlag.get()
            }
        }

        // Completing unregisterSignal resumes the stop coroutine waiting on await; because await
        // suspends rather than blocks, this launch can run on the same single thread.
        override fun onServiceInfoCallbackUnregistered() {
            scope.launch {
                Timber.i("EVO: onServiceInfoCallbackUnregistered")
                startedFlag.set(false)
                _isStarted.value = startedFlag.get()
                unregisterSignal.complete(Unit)
                Timber.i("EVO: onServiceInfoCallbackUnregistered, complete")
            }
        }
    }
    private val registrationInfo: NsdServiceInfo = nsdServiceInfoFactory.createSdipCoreServiceInfo()


    override fun onServiceLost() {
        scope.launch {
            resolvedService = null
            Timber.d("EVO: onServiceLost: lost Network Service. Notify listeners.")
            _serviceState.value = null
        }
    }

    override fun onServiceUpdated(service: NsdServiceInfo) {
        scope.launch {
            // Later updates are dropped until a loss or stop clears resolvedService: update A
            // publishes A, update B is ignored, then after a loss B is published.
            if (resolvedService == null) {
                val discoveryData = discoveryDataMapper.mapToDiscoveryData(service)
                Timber.d(
                    "EVO: onServiceUpdated: discovered Network Service: $service. Notify listeners",
                )
                _serviceState.value = discoveryData
                resolvedService = service
            }
        }
    }

    override fun start() {
        scope.launch {
            // A start while already started does nothing.
            if (startedFlag.get()) return@launch

            wifiManagerAdapter.acquireMulticastLock()
            Timber.i("EVO: start: register ServiceInfoCallback")

            nsdManager.registerServiceInfoCallback(
                registrationInfo,
                executor,
                callback,
            )
            Timber.i("EVO: start: ServiceInfoCallback has been registered")
            startedFlag.set(true)
            scope.launch { _isStarted.value = startedFlag.get() }
        }
    }

    override fun stop() {
        scope.launch {
            if (startedFlag.get().not()) return@launch

            // A fresh uncompleted deferred replaces the previous one before unregistering, so the
            // await below waits for this unregistration.
            unregisterSignal = CompletableDeferred()
            nsdManager.unregisterServiceInfoCallback(callback)
            wifiManagerAdapter.releaseMulticastLock()
            Timber.i("EVO: stop: waiting for ServiceInfoCallback to unregister")
            unregisterSignal.await()
            // Data is cleared only after unregistration is confirmed; the callback already reset
            // startedFlag, so the final launch publishes false.
            _serviceState.value = null
            Timber.i("EVO: stop: ServiceInfoCallback has been unregistered")
            resolvedService = null
            scope.launch { _isStarted.value = startedFlag.get() }
        }
    }
}

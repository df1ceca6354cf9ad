/*
 * Coordinates BLE discovery, automatic and manual connection to vehicles, and the reporting of
 * L2CAP bridge state behind the BleDeviceManager API. Discovery runs from a combine of the
 * scanning flag, the app lifecycle and Bluetooth availability; start() and stop() flip that flag
 * and start or tear down the bridge broadcaster and the auto-connect collector. The collector
 * feeds retry information into isEnabled, which observeEvents uses to hide or pass bridge
 * failures. Manual connects (refreshDevices, connectDevice) and the start/stop steps all run on
 * one scope, so they reach ConnectionManager2 in the order they were launched.
 */
package app.bluetooth

import android.os.Build
import androidx.annotation.RequiresApi
import app.bluetooth.l2cap.BleToTcpConnectionBroadcaster
import app.bluetooth.l2cap.BridgeAvailabilityChange
import app.bluetooth.l2cap.BridgeConnectionInfo
import app.bluetooth.l2cap.BridgeConnectionState
import app.bluetooth.l2cap.BridgeState
import app.bluetooth.l2cap.BridgeStateEvent
import app.bluetooth.l2cap.ConnectionManager2
import app.lifecycle.AppLifecycleState
import app.lifecycle.AppLifecycleStateSource
import ble.discovery.AvailabilityState
import ble.discovery.BleDiscovery
import di.ServiceLocator
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Bluetooth public API.
 *
 * Forwards BLE discovery and L2CAP bridge management to the underlying
 * connection and discovery components.
 */
class BleServiceImpl(
    private val bleDiscovery: BleDiscovery,
    private val bleToTcpManager: ConnectionManager2,
    private val appLifecycleStateProvider: AppLifecycleStateSource,
    synchronizingDispatcher: CoroutineDispatcher,
    private val deprioritizedDispatcher: CoroutineDispatcher,
    private val connectableBleDeviceProvider: ConnectableDeviceSource,
    private val bleToTcpConnectionBroadcaster: BleToTcpConnectionBroadcaster
) : BleDeviceManager {

    /**
     * Wires the primary constructor from a ServiceLocator, using a fresh single-thread executor as
     * the synchronizing dispatcher so every coroutine launched on scope runs one at a time, and
     * Dispatchers.Default for the shared flows.
     */
    @Suppress("unused")
    constructor(
        dependencyContainer: ServiceLocator
    ) : this(
        dependencyContainer.resolve(BleDiscovery::class.java),
        dependencyContainer.resolve(ConnectionManager2::class.java),
        dependencyContainer.resolve(AppLifecycleStateSource::class.java),
        Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
        Dispatchers.Default,
        dependencyContainer.resolve(ConnectableDeviceSource::class.java),
        dependencyContainer.resolve(BleToTcpConnectionBroadcaster::class.java)
    )

    /**
     * The SupervisorJob keeps one failed child, such as the ConnectableProviderException thrown
     * inside refreshDevices, from cancelling the discovery combine or the auto-connect collector.
     */
    private val scope = CoroutineScope(SupervisorJob() + synchronizingDispatcher)
    /**
     * Hosts only the stateIn and shareIn sharing for observeScanning and observeEvents.
     */
    private val deprioritizedScope = CoroutineScope(deprioritizedDispatcher)

    /**
     * Set inside start() and cancelled in stop(); both touch it only from coroutines on scope.
     */
    private var discoveryJob: Job? = null

    /**
     * Requested-scanning flag read by controlDiscovery; true between start() and stop().
     */
    private val isScanning = MutableStateFlow(false)
    /**
     * Exposed through observeAvailability; set true by forgetDevice and the manual connect calls,
     * and set false just before an automatic connect.
     */
    private val isAutoConnecting = MutableStateFlow(false)
    /**
     * Gates ThrowableFailure and UnknownFailure events in observeEvents; written by the
     * auto-connect collector and set back to true when a bridge is established.
     */
    private val isEnabled = MutableStateFlow(true)

    init {
        // Starts the discovery combine at construction; since isScanning starts false, it calls
        // stopScan until start() runs.
        controlDiscovery(
            bleDiscovery,
            appLifecycleStateProvider.appLifecycleStateFlow
        )
    }

    private fun autoConnectToPairedVehicle(
        connectableBleDevices: List<ConnectableBleDevice>,
        bridgeState: BridgeAvailabilityChange
    ) {
        // Only a failed bridge triggers auto-connect; an established or connecting bridge leaves
        // things as they are.
        if (bridgeState !is BridgeAvailabilityChange.FailureEvent) {
            Timber.d("EVO: Bridge state: $bridgeState; not auto‑connecting")
            return
        }
        // Of the failure kinds, only ThrowableFailure and IdleFailure get past this point.
        if (bridgeState.state is BridgeConnectionState.UnknownFailure) {
            Timber.d(
                "EVO: L2CAP bridge is unavailable due to closed connection – skipping auto‑connect"
            )
            return
        }

        // A device with a head unit id counts as already paired; only the first such device in the
        // list is tried.
        connectableBleDevices.find { it.hasHeadUnitId() }
            ?.let { device ->
                Timber.d("EVO: Auto‑connecting to previously paired $device")

                isAutoConnecting.value = false
                // Exceptions from createBridge are logged and swallowed so the collector keeps
                // running for later emissions.
                runCatching {
                    connectToDevice(device)
                }.onFailure { e ->
                    Timber.e(e, "EVO: Auto‑connect failed")
                }
            } ?: run {
            Timber.v("EVO: No previously paired vehicle found")
        }
    }

    override fun observeConnectableDevices(): StateFlow<List<ConnectableBleDevice>> =
        connectableBleDeviceProvider.connectableDevicesFlow()

    override fun findDeviceByHeadUnitId(headUnitId: UUID): ConnectableBleDevice? {
        return connectableBleDeviceProvider.findByHeadUnitId(headUnitId)
    }

    override fun findDeviceByAddress(btAddress: String): ConnectableBleDevice? {
        return connectableBleDeviceProvider.findByBtAddress(btAddress)
    }

    /**
     * True while any listed device lacks a head unit id, i.e. a pairable but unpaired vehicle is
     * in range; each call builds a new StateFlow.
     */
    override fun observeScanning(): StateFlow<Boolean> =
        connectableBleDeviceProvider.connectableDevicesFlow().map { list ->
            list.any { device -> !device.hasHeadUnitId() }
        }.stateIn(
            deprioritizedScope,
            SharingStarted.WhileSubscribed(),
            initialValue = false
        )

    override fun observeEvents(): Flow<BridgeStateEvent> {
        // combine re-emits the latest event whenever isEnabled changes, so a held failure can be
        // let through later once isEnabled turns true.
        return bleToTcpManager.eventFlow.combine(isEnabled) { event, enabled ->
            event to enabled
        }.filter { (event, enabled) ->
            return@filter when (event) {
                is BridgeAvailabilityChange.BridgeEstablished -> {
                    // Turns failure reporting back on once a bridge comes up, and the event always
                    // passes.
                    isEnabled.value = true;true
                }

                is BridgeAvailabilityChange.ConnectingEvent -> {
                    true
                }

                is BridgeAvailabilityChange.FailureEvent -> {
                    // With isAutoConnecting true, every failure passes. Otherwise IdleFailure
                    // always passes and the other two pass only while isEnabled is true, e.g. a
                    // ThrowableFailure at retry 0 without device loss is hidden.
                    if (isAutoConnecting.value) {
                        true
                    } else {
                        when (event.state) {
                            is BridgeConnectionState.UnknownFailure,
                            is BridgeConnectionState.ThrowableFailure -> enabled

                            BridgeConnectionState.IdleFailure -> true
                        }
                    }
                }
            }
        }.map { (event) ->
            Timber.d("EVO: received L2CAPTcpBridgeAvailabilityChange $event")
            when (event) {
                is BridgeAvailabilityChange.BridgeEstablished -> {
                    BridgeStateEvent.Established(
                        BridgeConnectionInfo(
                            event.host,
                            event.port,
                            event.address,
                            event.headUnitId
                        )
                    )
                }

                is BridgeAvailabilityChange.ConnectingEvent -> {
                    BridgeStateEvent.Connecting(event.address)
                }

                is BridgeAvailabilityChange.FailureEvent -> {
                    BridgeStateEvent.Failure(toBridgeState(event.state))
                }
            }
        }.shareIn(deprioritizedScope, SharingStarted.WhileSubscribed(), 1)
    }

    override fun forgetDevice(btAddress: String) {
        // Marks the service as auto-connecting before asking the manager to re-emit the
        // bridge-created event for that address.
        isAutoConnecting.value = true
        bleToTcpManager.reEmitL2capTcpBridgeCreated(btAddress)
    }

    override fun observeAvailability(): StateFlow<Boolean> = isAutoConnecting.asStateFlow()

    /**
     * The returned [Deferred] fails with [ConnectableProviderException] if no pairable
     * vehicle is in range.
     */
    override suspend fun refreshDevices(): Deferred<Unit> = coroutineScope {
        // Passing scope's context runs the body on the synchronizing dispatcher under scope's
        // SupervisorJob, so a thrown exception surfaces through await on the returned Deferred and
        // not in the caller's scope.
        async(scope.coroutineContext) {
            Timber.d("EVO: connectToBestMatchingPairableVehicle()")
            isAutoConnecting.value = true
            // Reads a snapshot of the current list and connects to the first device without a head
            // unit id.
            connectableBleDeviceProvider.connectableDevicesFlow().value.find {
                !it.hasHeadUnitId()
            }?.let {
                connectToDevice(it)
            } ?: run {
                Timber.w(
                    "EVO: called connectToBestMatchingPairableVehicle, but no " +
                            "pairable vehicle in range"
                )
                throw ConnectableProviderException(
                    "connectToBestMatchingPairableVehicle can only be called when " +
                            "there are pairable vehicles in range"
                )
            }
        }
    }

    override fun observeScanState(): StateFlow<AvailabilityState> =
        bleDiscovery.observeAvailability()

    override suspend fun connectDevice(device: ConnectableBleDevice): Deferred<Unit> = coroutineScope {
        // Runs on scope like refreshDevices, so the connect is ordered after any pending start()
        // or stop() work.
        async(scope.coroutineContext) {
            Timber.d("EVO: connectToTargetedVehicle(${device.headUnitId})")
            isAutoConnecting.value = true
            connectToDevice(device)
        }
    }

    /**
     * Maps each connection failure kind one-to-one onto the public BridgeState; IdleFailure
     * carries no address.
     */
    private fun toBridgeState(connectionState: BridgeConnectionState): BridgeState {
        return when (connectionState) {

            is BridgeConnectionState.ThrowableFailure -> BridgeState.Failed(
                throwable = connectionState.throwable,
                btAddress = connectionState.address
            )

            is BridgeConnectionState.UnknownFailure -> BridgeState.Unknown(connectionState.address)

            is BridgeConnectionState.IdleFailure -> BridgeState.Idle
        }
    }

    private fun connectToDevice(device: ConnectableBleDevice) {
        // The PSM is advertised as a signed byte; masking with 0xFF turns byte -128 into 128
        // rather than -128.
        val psm = device.discoveredDevice.advertisementMessage.psm.toUnsignedByte()
        Timber.d("EVO: Going to connect to BLE device $device with psm $psm")
        bleToTcpManager.createBridge(
            btDevice = device.discoveredDevice.bluetoothDevice,
            psm = psm,
            headUnitId = device.headUnitId
        )
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun start() {
        Timber.d("EVO: start()")
        // Launched on scope, so it stays ordered with the work launched by stop().
        scope.launch {
            // Order matters: manager state is reset and the broadcaster started before the
            // collector subscribes to eventFlow; isScanning is set last, and that change makes
            // controlDiscovery call startScan.
            bleToTcpManager.resetInitialState()
            bleToTcpConnectionBroadcaster.start()
            discoveryJob = scope.launch {
                consumeAutoConnectFlowSuspend(
                    BleAutomaticFlow.createAutoConnectFlow(
                        observeConnectableDevices(),
                        bleToTcpManager.eventFlow
                    )
                )
            }
            isScanning.value = true
        }
    }

    override fun stop() {
        scope.launch {
            Timber.v("EVO: stop()")
            bleToTcpConnectionBroadcaster.stop()
            // Closing the bridge before cancelling discoveryJob; setting isScanning false then
            // makes controlDiscovery call stopScan.
            bleToTcpManager.closeExistingBridge()
            discoveryJob?.cancel()
            isScanning.value = false
        }
    }

    private suspend fun consumeAutoConnectFlowSuspend(
        autoconnectFlow: Flow<BleConnectionInfo>
    ) {
        // Suspends for as long as discoveryJob is active; cancelling the job ends collection.
        autoconnectFlow.collect(AutoConnectCollector())
    }

    private inner class AutoConnectCollector : FlowCollector<BleConnectionInfo> {
        override suspend fun emit(value: BleConnectionInfo) {
            handleAutoConnectCandidate(value)
        }

        private suspend fun handleAutoConnectCandidate(
            connectionInfo: BleConnectionInfo
        ) {
            // Retry counts 0 to 2 are handled; at 3 or more the candidate is dropped without
            // touching isEnabled.
            if (connectionInfo.retryCount > 2) {
                Timber.w(
                    "EVO: Max auto-connect retries (2) reached for Address: ${
                        BleAutomaticFlow.extractAddress(connectionInfo.bridgeState)
                    } – giving up."
                )
                return
            }
            // isEnabled becomes true on the last allowed retry or when the device was lost, e.g.
            // retryCount 1 without loss gives false, retryCount 2 gives true.
            isEnabled.emit((connectionInfo.retryCount >= 2 || connectionInfo.deviceLost))
            autoConnectToPairedVehicle(connectionInfo.connectableBleDevice, connectionInfo.bridgeState)
        }
    }

    private fun Byte.toUnsignedByte() = toInt() and 0xFF

    /**
     * Starts discovery on the supplied [bleDiscovery] while scanning is requested and
     * Bluetooth is available, telling it whether the app is in the foreground according
     * to [lifecycleFlow]; otherwise discovery is stopped.
     */
    private fun controlDiscovery(
        bleDiscovery: BleDiscovery,
        lifecycleFlow: Flow<AppLifecycleState>
    ) {
        // Recomputes on every change of any input, so a switch from foreground to background while
        // scanning calls startScan(false) again; the flow lives as long as scope.
        combine(
            isScanning,
            lifecycleFlow,
            bleDiscovery.observeAvailability()
        ) { scanRequested, lifecycle, availabilityState ->

            /* only scan when requested and discovery is available */
            if (scanRequested
                && availabilityState == AvailabilityState.AVAILABLE
            ) {
                bleDiscovery.startScan(lifecycle == AppLifecycleState.FOREGROUND)
            } else {
                bleDiscovery.stopScan()
            }
        }.launchIn(scope)
    }

    companion object
}

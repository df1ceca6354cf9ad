/*
 * Turns BLE bridge events, user consent, scan availability and the list of connectable head units
 * into one pairing-state flow, and starts connections to vehicles through the BLE manager. A
 * manual override in connectionStateFlow takes precedence over the computed state; the pairing
 * commands set it while they work and clear it when done. VINs come from the vehicle ID store,
 * looked up by head unit ID or by resolving a Bluetooth address to a scanned device. An eager
 * background collector also connects automatically when the connection controller reports a head
 * unit ID while the bridge is in a failure state.
 */
package app.bluetooth

import app.bluetooth.l2cap.BridgeState
import app.bluetooth.l2cap.BridgeStateEvent
import pairing.ConsentState
import pairing.VehicleUserConsentState
import pairing2.UserConsentStateSource
import di.ServiceLocator
import ble.discovery.AvailabilityState
import vehicle.store.VehicleIdStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import timber.log.Timber
import app.quarozo.PairingState
import app.quarozo.QuaroZoState
import app.connection.ConnectionController
import app.connection.ConnectionState as WelcomeState
import java.util.UUID

class QuaroZoService(
    private val bleService: BleDeviceManager,
    consentStateProvider: UserConsentStateSource,
    private val vehicleIdentificationRepository: VehicleIdStore,
    dispatcher: CoroutineDispatcher,
    private val welcomeService: ConnectionController) : ProviderService {
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(BleDeviceManager::class.java),
        dependencyContainer.resolve(UserConsentStateSource::class.java),
        dependencyContainer.resolve(VehicleIdStore::class.java),
        Dispatchers.Default,
        dependencyContainer.resolve(ConnectionController::class.java)
    )

    private val scope = CoroutineScope(dispatcher)
    /**
     * Last bridge event seen by the state mapping, read by initPairingWithTargetedVehicle. It is
     * only updated while quaroZoStateFlow is being collected; until then it stays Failure(Idle).
     */
    private var pairingState: BridgeStateEvent = BridgeStateEvent.Failure(BridgeState.Idle)

    /**
     * Init blocks and property initializers run in source order, so this call runs before
     * connectionStateFlow and bleReadyState exist. It may only use constructor properties and
     * scope.
     */
    init {
        autoInitPairingWithTargetedVehicle()
    }

    // Manually set state; when not null it overrides the computed pairing state
    private val connectionStateFlow = MutableStateFlow<PairingState?>(null)
    /**
     * Built lazily on the first observePairingState call. stateIn with WhileSubscribed runs the
     * upstream flows only while someone collects, and starts from NOT_CONNECTED.
     */
    private val quaroZoStateFlow: StateFlow<QuaroZoState> by lazy {
        combine(
            bleService.observeEvents(),
            consentStateProvider.consentStateFlow(),
            bleService.observeScanState(),
            connectionStateFlow,
            bleService.observeConnectableDevices().map { it.filter { it.hasHeadUnitId() } }
                .distinctUntilChanged { old, new ->
                    old.map { it.discoveredDevice.bluetoothDevice.address }.toSet() ==
                            new.map { it.discoveredDevice.bluetoothDevice.address }.toSet()
                }
        ) { bridgeState, consentstate, availabilityState, manualState, _ ->
            pairingState = bridgeState
            // The device list is ignored (_). Its emissions only re-run the mapping so VIN lookups
            // see newly scanned devices. Lists are compared as address sets, so [A,B] followed by
            // [B,A] does not trigger a re-run.
            Timber.d("EVO: map states: $bridgeState - $consentstate - $availabilityState - $manualState")
            // A non-null manual state wins with no VIN. Otherwise the result comes from
            // availability, then bridge failure, then consent.
            manualState?.let { QuaroZoState(it, null) }
                ?: combineStatus(availabilityState, bridgeState, consentstate)
        }.stateIn(scope, SharingStarted.WhileSubscribed(), QuaroZoState(PairingState.NOT_CONNECTED, null))
    }
    /**
     * Exposed as-is by observeEnabled.
     */
    private val bleReadyState: StateFlow<Boolean> = bleService.observeScanning()

    private fun autoInitPairingWithTargetedVehicle() {
        // Whenever either flow emits, this checks the latest pair. It acts only when the bridge
        // event is a Failure and the controller holds a head unit ID. The transform waits for
        // connectDevice before returning.
        welcomeService.state
            .combine(bleService.observeEvents()) { welcomeState, bridgeStateEvent ->
                if (bridgeStateEvent !is BridgeStateEvent.Failure) return@combine
                if (welcomeState !is WelcomeState.OnHeadUnitId) return@combine
                val connectableBleDevice= bleService.findDeviceByHeadUnitId(welcomeState.headUnitId)
                if (connectableBleDevice == null) {
                    Timber.d("EVO: No connectable device found for WelcomeState.headUnitId: ${welcomeState.headUnitId}")
                    return@combine
                }
                Timber.d("EVO: found connectableBleDevice $connectableBleDevice for HeadUnitID ${welcomeState.headUnitId}. Connect to targeted vehicle.")
                bleService.connectDevice(connectableBleDevice).await()
            }
            .shareIn(scope, SharingStarted.Eagerly)
    }

    /**
     * Address of the device the event refers to. A failure carries none.
     */
    private fun BridgeStateEvent.btAddress(): String? = when (this) {
        is BridgeStateEvent.Established -> connection.address
        is BridgeStateEvent.Connecting -> address
        is BridgeStateEvent.Failure -> null
    }

    /**
     * Maps a bridge failure reason to a state. Idle has no address, so its VIN is null. Unknown
     * and Failed resolve a VIN from their address.
     */
    private fun statusFromBridgeState(reason: BridgeState): QuaroZoState  {
        return when (reason) {
            is BridgeState.Idle -> QuaroZoState(PairingState.NOT_CONNECTED, null)
            is BridgeState.Unknown -> QuaroZoState(PairingState.NOT_CONNECTED, vinFromBtAddress(reason.address))
            is BridgeState.Failed -> QuaroZoState(PairingState.OBSTRUCTED, vinFromBtAddress(reason.btAddress))
        }
    }

    // Only a reset bridge yields a state of its own; otherwise the consent state decides
    private fun statusFromBridgeEvent(event: BridgeStateEvent): QuaroZoState? {
        // Connecting and Established give null, so combineStatus falls through to the consent
        // state.
        return when (event) {
            is BridgeStateEvent.Connecting -> null
            is BridgeStateEvent.Established -> null
            is BridgeStateEvent.Failure -> statusFromBridgeState(event.reason)
        }
    }

    /**
     * Precedence chain: an unavailable scanner wins first, then a bridge failure, then consent.
     * Example: AVAILABLE, Connecting and GRANTED give null, null and then PAIRED, with the VIN
     * from the first lookup that succeeds.
     */
    private fun combineStatus(
        bleServiceDiscoveryState: AvailabilityState,
        tcpBleBridgeChange: BridgeStateEvent,
        vehicleUserConsentState: VehicleUserConsentState,
    ) = statusFromDiscovery(bleServiceDiscoveryState)
        ?: statusFromBridgeEvent(tcpBleBridgeChange)
        ?: statusFromConsent(vehicleUserConsentState, headUnitId = tcpBleBridgeChange.toUuid(), btAddress = tcpBleBridgeChange.btAddress())

    /**
     * The VIN is tried from the consent's head unit ID, then the bridge event's UUID, then the
     * bridge address through the scanned device. The first non-null result is used.
     */
    private fun statusFromConsent(vehicleUserConsentState: VehicleUserConsentState, headUnitId: UUID?, btAddress: String?): QuaroZoState =
        (vinFromHeadUnitId(vehicleUserConsentState.headUnitId)
            ?: vinFromHeadUnitId(headUnitId)
            ?: vinFromBtAddress(btAddress)).let { vin ->
            when (vehicleUserConsentState.state) {
                ConsentState.PENDING -> QuaroZoState(PairingState.CONSENT_PENDING, vin)
                ConsentState.CONSENT_REJECTED_PERMANENT -> QuaroZoState(PairingState.CONSENT_REJECTED_PERMANENT, vin)
                ConsentState.GRANTED -> QuaroZoState(PairingState.PAIRED, vin)
                ConsentState.CONSENT_REJECTED_TEMPORARY -> QuaroZoState(PairingState.CONSENT_REJECTED_TEMPORARY, vin)
                ConsentState.TOO_MANY_REQUESTS -> QuaroZoState(PairingState.CONSENT_TOO_MANY_REQUESTS, vin)
                // An UNKNOWN consent is shown as CONNECTING, while GENERIC_ERROR becomes
                // CONSENT_STATE_UNKNOWN.
                ConsentState.UNKNOWN -> QuaroZoState(PairingState.CONNECTING, vin)
                ConsentState.GENERIC_ERROR -> QuaroZoState(PairingState.CONSENT_STATE_UNKNOWN, vin)
            }
        }


    private fun statusFromDiscovery(state: AvailabilityState): QuaroZoState? = when (state) {
        AvailabilityState.UNAVAILABLE_BY_SETTINGS -> QuaroZoState(PairingState.OBSTRUCTED_BY_SETTINGS, null)
        AvailabilityState.UNAVAILABLE -> QuaroZoState(PairingState.OBSTRUCTED, null)
        // Null lets the bridge and consent states decide.
        AvailabilityState.AVAILABLE -> null
    }

    private fun vinFromBtAddress(btAddress: String?): String? {
        return if(btAddress == null) {
            Timber.d("EVO: BtAddress null. Cannot retrieve VIN.")
            null
        } else {
            // Only a device present in the BLE manager's scan results can yield a head unit ID. An
            // unknown address gives a null VIN.
            val scannedDevice = bleService.findDeviceByAddress(btAddress)
            vinFromHeadUnitId(scannedDevice?.headUnitId)
        }
    }
    private fun vinFromHeadUnitId(headUnitId: UUID?): String? {
        return if(headUnitId == null) {
            Timber.d("EVO: HeadUnit ID null. Cannot retrieve VIN.")
            null
        } else {
            vehicleIdentificationRepository.getVin(headUnitId)
        }
    }

    /**
     * True if any stored vehicle identification has exactly this VIN.
     */
    override fun isPaired(vin: String): Boolean =
        vehicleIdentificationRepository.getAll().any { it.vin == vin }


    override fun deletePairedVehicles() {
        Timber.d("EVO: deletePairedVehicles()")
        // Clears every stored identification, so isPaired returns false for all VINs and VIN
        // lookups by head unit ID are answered by an emptied store afterwards.
        vehicleIdentificationRepository.deleteAll()
    }

    override fun initPairingWithMostSuitablePairableVehicle() {
        scope.launch {
            try {
                // Forces NOT_CONNECTED while refreshing, and yield gives collectors a chance to
                // see it.
                connectionStateFlow.emit(PairingState.NOT_CONNECTED)
                yield()
                Timber.d("EVO: initPairingWithMostSuitablePairableVehicle()")
                bleService.refreshDevices().await()
                // Clearing the override hands the state back to the computed mapping.
                connectionStateFlow.emit(null)
            } catch (e: ConnectableProviderException) {
                Timber.w("EVO: initPairingWithMostSuitablePairableVehicle: Received $e from BLE service")
                // OBSTRUCTED stays as the override until a later command, start or stop emits
                // null.
                connectionStateFlow.emit(PairingState.OBSTRUCTED)
            }
        }
    }

    override fun initPairingWithTargetedVehicle(vin: String) {
        scope.launch {
            // Same override-then-yield pattern as the untargeted pairing.
            connectionStateFlow.emit(PairingState.NOT_CONNECTED)
            yield()
            val vehicleIdentification =
                vehicleIdentificationRepository.getAll().firstOrNull { it.vin == vin }

            // Without a stored identification for the VIN there is no head unit ID to search for.
            if (vehicleIdentification == null) {
                Timber.i("EVO: initPairingWithTargetedVehicle but no headUnitId identified with vin: ${vin}")
                connectionStateFlow.emit(PairingState.OBSTRUCTED_PAIRING_WITH_TARGET_VEHICLE)
                return@launch
            }
            // Reuses the last bridge event. If it is an established connection whose head unit
            // maps to the same VIN, this call forgets that device instead of reconnecting and
            // clears the override.
            val headUnitId: UUID? = vehicleIdentification.uuid
            (pairingState as? BridgeStateEvent.Established)?.let { connectedDevice ->
                connectedDevice.connection.headUnitId?.let { connectedHeadUnitId ->
                    if (vinFromHeadUnitId(connectedHeadUnitId) == vin) {
                        Timber.w("EVO: initPairingWithTargetedVehicle but already connected to vehicle $vin")
                        connectedDevice.btAddress()?.let { bleService.forgetDevice(it) }
                        scope.launch { connectionStateFlow.emit(null) }
                        return@launch
                    }
                }

            }
            val connectableBleDevice =
                headUnitId?.let { bleService.findDeviceByHeadUnitId(headUnitId) }
            if (connectableBleDevice == null) {
                Timber.w("EVO: initPairingWithTargetedVehicle but no connectableBleDevice identified with vin: ${vin}")
                connectionStateFlow.emit(PairingState.OBSTRUCTED_PAIRING_WITH_TARGET_VEHICLE)
                return@launch
            }
            Timber.d("EVO: initPairingWithTargetedVehicle()")
            // The override is cleared only after the connect completes.
            bleService.connectDevice(connectableBleDevice).await()
            connectionStateFlow.emit(null)
        }

    }

    override fun observeEnabled(): StateFlow<Boolean> = bleReadyState

    override fun observePairingState(): StateFlow<QuaroZoState> = quaroZoStateFlow

    /**
     * Each of start and stop clears any manual override after forwarding to the BLE manager.
     */
    override fun start() {
        Timber.d("EVO: start()")
        bleService.start()
        scope.launch { connectionStateFlow.emit(null) }
    }

    override fun stop() {
        Timber.d("EVO: stop()")
        bleService.stop()
        scope.launch { connectionStateFlow.emit(null) }
    }
}

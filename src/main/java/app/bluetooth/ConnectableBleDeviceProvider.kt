/*
 * Keeps a live, address-keyed map of BLE devices that are either matched to a stored vehicle
 * identification or advertise as pairable, and publishes it as a state flow. Discoveries, a
 * periodic timer and scanner-availability changes are merged into one event stream. That stream is
 * reduced on a single synchronizing dispatcher into the shared map. Lookups from any thread read
 * the same map under one lock. findByHeadUnitId can also rewrite an entry to attach a head unit ID
 * found by matching the advertisement hash.
 */
package app.bluetooth

import app.lifecycle.AppLifecycleState
import app.lifecycle.AppLifecycleStateSource
import app.weldania.wifi.HeadUnitIdHasher
import ble.discovery.AvailabilityState
import ble.discovery.BleDiscovery
import ble.discovery.DiscoveredDevice
import connectivity.UptimeClock
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber
import vehicle.store.VehicleIdStore
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Keeps a list of discovered BLE devices that belong to known head units or are pairable,
 * and drops them once they are no longer discovered.
 */
class ConnectableBleDeviceProvider(
    private val deviceValidityInSecondsForeground: Double,
    private val deviceValidityInSecondsBackground: Double,
    private val appLifecycleStateProvider: AppLifecycleStateSource,
    private val vehicleIdentificationRepository: VehicleIdStore,
    private val bleDiscovery: BleDiscovery,
    private val huIdHasher: HeadUnitIdHasher,
    private val systemClockWrapper: UptimeClock,
    private val synchronizingDispatcher: CoroutineDispatcher,
    deprioritizedDispatcher: CoroutineDispatcher
) : ConnectableDeviceSource {

    /**
     * Uses a 4 s foreground and a 10 s background validity and a dedicated single-thread executor,
     * so every reduceEvent call runs on that one thread.
     */
    @Suppress("unused")
    constructor(dependencyContainer: ServiceLocator)
            : this(4.0,
                10.0,
                dependencyContainer.resolve(AppLifecycleStateSource::class.java),
                dependencyContainer.resolve(VehicleIdStore::class.java),
                dependencyContainer.resolve(BleDiscovery::class.java),
                dependencyContainer.resolve(HeadUnitIdHasher::class.java),
                dependencyContainer.resolve(UptimeClock::class.java),
                Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
                Dispatchers.Default
                )

    /**
     * Scope in which devicesFlow is shared, so the upstream runs here and not in the subscriber's
     * scope.
     */
    private val deprioritizedScope = CoroutineScope(deprioritizedDispatcher)
    /**
     * Guards connectableDevices, which the reducer thread writes and lookups from other threads
     * read.
     */
    private val lock = Any()

    // Access only allowed when holding lock
    private val connectableDevices = mutableMapOf<String, ConnectableBleDevice>()

    /**
     * Every caller gets the same shared StateFlow, which starts as an empty list before the first
     * event.
     */
    override fun connectableDevicesFlow(): StateFlow<List<ConnectableBleDevice>> = devicesFlow

    // Can be called from multiple threads
    override fun findByHeadUnitId(headUnitId: UUID?): ConnectableBleDevice? {
        // A null headUnitId matches the first device whose own ID is null, such as a pairable
        // device with no known vehicle.
        synchronized(lock) {
            val maybeMatch = connectableDevices.values.firstOrNull { it.headUnitId == headUnitId }
            if (maybeMatch != null) return maybeMatch

            // Falls back to hashing the given ID with each advertisement's salt; on a match the
            // entry is replaced by a copy that carries the ID, so the next lookup succeeds in the
            // first step. The published list only shows the copy after the next reduced event.
            if (headUnitId != null) {
                val matchWithContent =
                    connectableDevices.values.firstOrNull {
                        matchesHeadUnitId(it.discoveredDevice, headUnitId)
                    }
                if (matchWithContent != null) {
                    val newMatch = ConnectableBleDevice(matchWithContent.discoveredDevice, headUnitId)
                    connectableDevices[matchWithContent.discoveredDevice.bluetoothDevice.address] = newMatch

                    return newMatch
                }
            }

            return null
        }
    }

    // Can be called from multiple threads
    override fun findByBtAddress(btAddress: String): ConnectableBleDevice? {
        synchronized(lock) {
            return connectableDevices[btAddress]
        }
    }

    // Can be called from multiple threads
    /**
     * Tries to find the HU ID for the device among the known vehicle identifications.
     * @return the HU id if the advertised hashed HU id matches a known vehicle identification; null otherwise
     */
    private fun findHeadUnitId(bleDevice: DiscoveredDevice): UUID? {
        // Reads the salt the same way matchesHeadUnitId does, so both hash with the same value.
        val saltBytes = bleDevice.advertisementMessage.salt.toShort()

        // TODO: this doesn't check if the device is blacklisted
        val vehicleIdentification =
            vehicleIdentificationRepository.getAll().firstOrNull { identification ->
            bleDevice.advertisementMessage.hashedHeadUnitIdentifier == identification.uuid?.let { headUnitId ->
                huIdHasher.hashHeadUnitIdWithShortSalt(
                    headUnitId,
                    saltBytes
                ).toList()
            }
        }

        if (vehicleIdentification != null) {
            Timber.v("EVO: $bleDevice is already known with HeadUnitId $vehicleIdentification")
        } else {
            Timber.v("EVO: $bleDevice is not known")
        }

        return vehicleIdentification?.uuid
    }

    // Created lazily on first access. Can be accessed from multiple threads
    private val devicesFlow by lazy {
        // WhileSubscribed starts the merged upstream with the first collector and cancels it when
        // the last one leaves; connectableDevices keeps its entries across such restarts.
        buildDevicesFlow()
            .stateIn(
                deprioritizedScope,
                SharingStarted.WhileSubscribed(),
                emptyList()
            )
    }

    private fun buildDevicesFlow(): Flow<List<ConnectableBleDevice>> {
        val periodicRefresh =
            flow<ScanEvent> {
                // Emits one timer at once so stale entries are pruned as soon as collection
                // starts, then every half of the foreground validity, which is 2 s with the
                // defaults.
                emit(ScanEvent.Timer)

                while (true) {
                    delay((deviceValidityInSecondsForeground / 2).toDuration(DurationUnit.SECONDS))
                    emit(ScanEvent.Timer)
                }
            }
        val scannedDeviceEvents =
            bleDiscovery.getDiscoveredDevices().map<DiscoveredDevice, ScanEvent> { ScanEvent.Discovery(it) }
        val scanningDeactivatedEvents =
            bleDiscovery.observeAvailability().mapNotNull { scanDeactivated ->
                when (scanDeactivated) {
                    AvailabilityState.UNAVAILABLE_BY_SETTINGS, AvailabilityState.UNAVAILABLE -> ScanEvent.DiscoveryDeactivated
                    AvailabilityState.AVAILABLE -> null
                }
            }

        return merge(
            periodicRefresh,
            scannedDeviceEvents,
            scanningDeactivatedEvents
        )
            .distinctUntilChanged { old, new -> new != ScanEvent.Timer && old == new }
            .map { reduceEvent(it, connectableDevices) }
            .flowOn(synchronizingDispatcher)
    }

    // Can be called from multiple threads
    private fun matchesHeadUnitId(discoveredDevice: DiscoveredDevice, headUnitId: UUID): Boolean {
        val saltBytes = discoveredDevice.advertisementMessage.salt.toShort()
        val hashedHeadUnitIdBytes = discoveredDevice.advertisementMessage.hashedHeadUnitIdentifier
        val currentHashedHeadUnitIdBytesList =
            huIdHasher.hashHeadUnitIdWithShortSalt(
                headUnitId,
                saltBytes
            ).toList()
        // Compares the hashed bytes as lists, so equal content matches regardless of the
        // container.
        val matches = currentHashedHeadUnitIdBytesList == hashedHeadUnitIdBytes

        Timber.v("EVO: is hashed HU ID from Advertisement $hashedHeadUnitIdBytes matching provided HU ID $currentHashedHeadUnitIdBytesList: $matches")

        return matches
    }

    /**
     * Adds/removes devices to/from [connectableBleDevicesDict], and returns the modified list of these devices.
     */
    // Can only be called from single thread
    private fun reduceEvent(
        event: ScanEvent,
        connectableBleDevicesDict: MutableMap<String, ConnectableBleDevice>
    ): List<ConnectableBleDevice> {
        when (event) {
            is ScanEvent.Discovery -> {
                val device = event.device
                val headUnitId = findHeadUnitId(device)
                // Keeps a device if it is known or pairable. A later discovery of the same address
                // replaces the entry, so an ID attached by findByHeadUnitId survives only if the
                // repository lookup finds it again.
                if (null != headUnitId || device.advertisementMessage.pairable) {
                    putDevice(ConnectableBleDevice(device, headUnitId), connectableBleDevicesDict)
                } else {
                    Timber.v("EVO: $device is unknown and not pairable. Will not add it to the connectable list.")
                }
            }
            ScanEvent.Timer -> removeNoLongerDiscoveredDevices(connectableBleDevicesDict)
            // Clears every device at once when scanning becomes unavailable, without waiting for
            // timeouts.
            ScanEvent.DiscoveryDeactivated -> synchronized(lock) { connectableBleDevicesDict.clear() }
        }

        // Returns a copy of the values, so emitted lists do not change when the map is later
        // mutated.
        return connectableBleDevicesDict.values.toList()
    }

    // Can be called from multiple threads
    private fun putDevice(
        device: ConnectableBleDevice,
        map: MutableMap<String, ConnectableBleDevice>
    ) {
        synchronized(lock) {
            val btAddress = device.discoveredDevice.bluetoothDevice.address
            map[btAddress] = device
        }
    }

    // Can only be called from single thread
    private fun removeNoLongerDiscoveredDevices(map: MutableMap<String, ConnectableBleDevice>) {
        // Uses uptime rather than wall-clock time, matching the uptime-based timestamps on
        // discovered devices.
        val now: Long = systemClockWrapper.getUptimeMillis()
        val foreground =
            appLifecycleStateProvider.appLifecycleStateFlow.value == AppLifecycleState.FOREGROUND
        val validitySeconds: Double =
            if (foreground) deviceValidityInSecondsForeground else deviceValidityInSecondsBackground
        // Converts the TTL to whole milliseconds, for example 4.0 s to 4000 ms.
        val validityTimeMillis = validitySeconds.seconds.inWholeMilliseconds

        Timber.v("EVO: removeNoLongerDiscoveredDevices: foreground? $foreground, TTL: $validitySeconds s")

        synchronized(lock) {
            map.entries.removeIf {
                val lastTimestamp: Long = it.value.discoveredDevice.timestampBasedOnUptimeMillis
                // Removes a device only when its age is strictly above the TTL. Last seen at
                // 10,000 ms and checked at 14,500 ms in the foreground, 4,500 > 4,000, so it is
                // removed. In the background it stays until the age exceeds 10,000 ms.
                val deviceNoLongerDiscovered = now - lastTimestamp > validityTimeMillis
                deviceNoLongerDiscovered
            }
        }
    }
}

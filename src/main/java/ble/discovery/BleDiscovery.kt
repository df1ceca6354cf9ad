/*
 * Scans for BLE advertisements with one configured filter, turns each scan result that carries six
 * bytes of service data into a DiscoveredDevice, and publishes it on a shared flow. startScan
 * checks permissions, stops a running scan first, picks foreground or background settings and
 * registers scanCallback; stopScan unregisters that same callback instance. The callback hands
 * each result to parseScanResult, which drops malformed payloads, and emits the rest from
 * coroutines launched on the class scope. Availability comes from the proxy registry, is mapped
 * onto AvailabilityState and is exposed as a StateFlow.
 */
package ble.discovery

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.ParcelUuid
import app.bluetooth.BlePermissionChecker
import connectivity.BleScanner
import connectivity.UptimeClock
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import analytics.AnalyticsComponent
import proxy.Availability
import proxy.ProxyRegistry
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Discovers BLE devices, decodes their advertising payload and emits them as [DiscoveredDevice]s.
 */
class BleDiscovery internal constructor(
    private val bleScannerWrapper: BleScanner,
    private val bluetoothBroadcastReceiver: ProxyRegistry,
    private val scanResultConverter: ScanResultConverter = ScanResultConverter(),
    private val permissionValidator: BlePermissionChecker,
    private val bleScanConfig: AnalyticsComponent,
    private val systemClockWrapper: UptimeClock,
    dispatcher: CoroutineDispatcher
) : EventSource {

    /**
     * Resolves the scanner, registry, analytics component, permission checker and clock from the
     * service locator, keeps the default converter and runs the scope on Dispatchers.Default.
     */
    internal constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(BleScanner::class.java),
        dependencyContainer.resolve(ProxyRegistry::class.java),
        bleScanConfig = dependencyContainer.resolve(AnalyticsComponent::class.java),
        dispatcher = Dispatchers.Default,
        permissionValidator = dependencyContainer.resolve(BlePermissionChecker::class.java),
        systemClockWrapper = dependencyContainer.resolve(UptimeClock::class.java)
    )

    /**
     * Shared by the availability StateFlow and by every emit coroutine launched from scanCallback.
     */
    private val scope = CoroutineScope(dispatcher)

    /**
     * Fetched once at construction; each startScan passes this same filter as a one-element list.
     */
    private val scanFilter: ScanFilter = bleScanConfig.getScanFilter()

    /**
     * Used to prevent multiple simultaneous `BluetoothLeScanner.startScan()` calls
     */
    private var isScanning = AtomicBoolean(false)

    /**
     * No replay and no extra buffer: emit suspends until every current subscriber takes the value,
     * and a device emitted while nobody collects is lost.
     */
    private val discoveredDevicesFlow = MutableSharedFlow<DiscoveredDevice>()

    /**
     * @see [EventSource.getDiscoveredDevices]
     */
    override fun getDiscoveredDevices() = discoveredDevicesFlow.asSharedFlow()

    /**
     * @see [EventSource.observeAvailability]
     */
    override fun observeAvailability(): StateFlow<AvailabilityState> =
        bluetoothBroadcastReceiver.availabilityStates()
            .map { availability ->
                val state = availability.mapAvailability()
                // Every call to observeAvailability builds a new StateFlow that reads UNAVAILABLE
                // until the registry emits and collects upstream only while it has subscribers.
                Timber.d("EVO: Mapped $availability to $state")
                state
            }
            .stateIn(
                scope,
                SharingStarted.WhileSubscribed(),
                AvailabilityState.UNAVAILABLE
            )

    /**
     * The when has no else branch, so a new Availability value needs its own case here before this
     * compiles.
     */
    private fun Availability.mapAvailability(): AvailabilityState {
        val state = when (this) {
            Availability.AVAILABLE -> { AvailabilityState.AVAILABLE }
            Availability.UNAVAILABLE -> { AvailabilityState.UNAVAILABLE }
            Availability.UNAVAILABLE_BY_SETTINGS -> { AvailabilityState.UNAVAILABLE_BY_SETTINGS }
        }
        return state
    }

    /**
     * The callback called for scan events
     */
    private val scanCallback = object : ScanCallback() {
        // A null batch is ignored; each result is parsed on its own and emitted in a separate
        // coroutine, so emit order across one batch is not guaranteed.
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            results?.let { listOfScanResults ->
                for (scanResult in listOfScanResults) {
                    val discoveredDevice = parseScanResult(scanResult)
                    if (discoveredDevice != null) {
                        // emit suspends and the scan callback cannot, so emitting happens in a
                        // launched coroutine.
                        scope.launch {
                            discoveredDevicesFlow.emit(discoveredDevice)
                        }
                    }
                }
            }
        }

        // Same parse-and-launch path as a batch; callbackType is not used.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val discoveredDevice = parseScanResult(result)
            if (discoveredDevice != null) {
                scope.launch {
                    discoveredDevicesFlow.emit(discoveredDevice)
                }
            }
        }
    }

    /**
     * Converts [scanResult] to [AdvertisementMessage] and [BluetoothDevice]
     */
    private fun parseScanResult(scanResult: ScanResult): DiscoveredDevice? {
        val scanRecord = scanResult.scanRecord
        // Only the first service data entry is used; any further UUIDs in the same record are
        // ignored.
        val serviceData = scanRecord?.serviceData?.entries?.firstOrNull()
        val serviceDataUUID: ParcelUuid? = serviceData?.key
        val serviceDataBody = serviceData?.value
        // A null scan record or a record without service data also lands in the else branch and
        // returns null.
        if (serviceDataBody != null && serviceDataUUID != null) {
            Timber.v("EVO: discovered peripheral: $scanResult. Notify listeners.")
            // A wrong length is rejected before conversion, e.g. a 7-byte body logs a warning and
            // returns null without calling the converter.
            return if (serviceDataBody.size == 6) {
                try {
                    val advertisement = scanResultConverter.parseAdvertisement(serviceDataBody, serviceDataUUID)
                    val bluetoothDevice = scanResultConverter.getBluetoothDevice(scanResult)
                    Timber.v("EVO: Device $bluetoothDevice sends advertisement message:\r\n$advertisement")

                    // The timestamp is read from the uptime clock when the result is parsed.
                    DiscoveredDevice(
                        advertisement,
                        bluetoothDevice,
                        scanResult.rssi,
                        systemClockWrapper.getUptimeMillis()
                    )
                } catch (exception: IllegalArgumentException) {
                    Timber.d("EVO: ${exception.message}")
                    null
                }
            } else {
                Timber.w("EVO: ServiceData length does not match expected length of 6 Bytes. Actual: ${serviceDataBody.size}")
                null
            }
        } else {
            Timber.e("EVO: ServiceData UUID found but serviceData body was null!")
            return null
        }
    }

    /**
     * Start a BLE Scan
     */
    fun startScan(foreground: Boolean) {
        // Without the permissions the method only logs; no scan starts and isScanning keeps its
        // value.
        val hasRequiredPermissions = permissionValidator.hasRequiredPermissions()

        Timber.d("EVO: start() called. Has required runtime permissions? $hasRequiredPermissions")
        if (hasRequiredPermissions) {
            Timber.d("EVO: Start Scan with callback")
            // Stopping first lets a repeated startScan switch between foreground and background
            // settings while keeping one registration of scanCallback.
            if (isScanning.get()) stopScan()

            try {
                val scanSettings =
                    if (foreground) bleScanConfig.getForegroundScanSettings() else bleScanConfig.getBackgroundScanSettings()
                bleScannerWrapper.startScan(listOf(scanFilter), scanSettings, scanCallback)
                // Set only when startScan returns normally; after a caught exception the flag
                // stays as stopScan left it.
                isScanning.set(true)
                Timber.d("EVO: Start Scan was successful. Mode: ${if (foreground) "FOREGROUND" else "BACKGROUND"}")
            } catch (exception: NullPointerException) {
                Timber.d("EVO: Start Scan failed, Reason: ${exception.message}")
            } catch (exception: IllegalArgumentException) {
                Timber.d("EVO: Start Scan failed, Reason: ${exception.message}")
            }
        }
    }

    /**
     * Stop BLE scan
     */
    fun stopScan() {
        Timber.d("EVO: Stop Scan")
        try {
            // Must be the same callback instance passed to startScan; the flag is cleared only if
            // this call does not throw.
            bleScannerWrapper.stopScan(scanCallback)
            isScanning.set(false)
            Timber.d("EVO: Stop Scan was successful")
        } catch (exception: NullPointerException) {
            Timber.d("EVO: Stop Scan failed, Reason: ${exception.message}")
        }
    }
}

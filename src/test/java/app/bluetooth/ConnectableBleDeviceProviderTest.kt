/*
 * Tests ConnectableBleDeviceProvider over a real BleDiscovery whose scanner is a stub that only
 * keeps the scan callback. Because of that, the test hands ScanResults in itself. Permissions are
 * granted, availability is fixed, and the app stays in the foreground. The test stores the known
 * head unit's identity, collects the provider's list on a background coroutine and starts the
 * scan. It then replays advertisements until two devices are listed, stops advertising, and lets
 * time run until the list empties.
 */
package app.bluetooth

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import analytics.AnalyticsComponentImpl
import analytics.AnalyticsSink
import analytics.AnalyticsTracker
import app.lifecycle.AppLifecycleState
import app.lifecycle.AppLifecycleStateSource
import app.weldania.wifi.HeadUnitIdHasher
import app.weldania.wifi.SdkVersionChecks
import ble.discovery.BleDiscovery
import com.sysalio.headunit.EvoHeadUnit
import connectivity.BleScanner
import connectivity.PermissionChecker2
import connectivity.UptimeClock
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pairing2.ContextPreferencesProvider
import proxy.Availability
import proxy.ProxyRegistry
import vehicle.VehicleIdentification
import vehicle.store.SharedPrefsVehicleIdStore

/** Head units in BLE range are listed while they are known or pairable, and dropped once no longer seen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectableBleDeviceProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
    private val known = EvoHeadUnit()
    private val stranger = EvoHeadUnit(headUnitId = java.util.UUID.randomUUID())
    private val store = SharedPrefsVehicleIdStore(ContextPreferencesProvider(app))
    /**
     * Set only when discovery calls the stub's startScan. Before that the callback is null and the
     * test's callback!! would throw.
     */
    private var callback: ScanCallback? = null
    private val discovery: BleDiscovery

    init {
        // Both permissions are granted up front so the permission checker built below lets
        // scanning start.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val scanner = object : BleScanner {
            override fun startScan(filters: List<ScanFilter>, settings: ScanSettings, callback: ScanCallback) {
                this@ConnectableBleDeviceProviderTest.callback = callback
            }

            // Stopping does nothing; the kept callback simply stops being fed.
            override fun stopScan(callback: ScanCallback) = Unit
        }
        // Availability stays AVAILABLE for the whole test.
        val bluetoothOn = object : ProxyRegistry {
            override fun availabilityStates() = MutableStateFlow(Availability.AVAILABLE)
        }
        // With the Default dispatcher, discovery work runs on real background threads, which is
        // why the helper also sleeps in real time.
        discovery = BleDiscovery(scanner, bluetoothOn, permissionValidator = BlePermissionChecker(PermissionChecker2(app), SdkVersionChecks()),
            bleScanConfig = AnalyticsComponentImpl(AnalyticsSink(), AnalyticsTracker()), systemClockWrapper = UptimeClock(), dispatcher = Dispatchers.Default)
    }

    @After
    fun tearDown() {
        // Both simulated head units are closed after each test.
        known.close()
        stranger.close()
    }

    /**
     * A known head unit (its salted hash matches a stored UUID) and a pairable one are listed, an
     * unknown one that is not pairable is not; silent devices are dropped after their validity.
     */
    @Test
    fun listsKnownAndPairableHeadUnitsUntilTheyAreNoLongerSeen() {
        // Saving the known unit's UUID and VIN is what lets the provider recognise its
        // advertisement.
        store.save(VehicleIdentification(known.headUnitId, known.vin))
        val foreground = object : AppLifecycleStateSource {
            override val appLifecycleStateFlow = MutableStateFlow(AppLifecycleState.FOREGROUND)
        }
        val provider = ConnectableBleDeviceProvider(0.4, 30.0, foreground, store, discovery, HeadUnitIdHasher(), UptimeClock(),
            Dispatchers.Default, Dispatchers.Default)
        // Holds the most recent list the provider emitted, written by the collecting coroutine.
        var latest: List<ConnectableBleDevice> = emptyList()
        val collecting = CoroutineScope(Dispatchers.Default).launch { provider.connectableDevicesFlow().collect { latest = it } }
        // Starting the scan makes discovery call the stub's startScan, which captures the callback
        // used below.
        discovery.startScan(foreground = true)
        // Known is not pairable; stranger advertises twice, unpairable from 02 and pairable from
        // 03, so only 01 and 03 should be listed.
        val advertisements = listOf(
            known.scanResult(adapter.getRemoteDevice("00:00:00:00:00:01"), pairable = false, psm = 0x81),
            stranger.scanResult(adapter.getRemoteDevice("00:00:00:00:00:02"), pairable = false, psm = 0x81),
            stranger.scanResult(adapter.getRemoteDevice("00:00:00:00:00:03"), pairable = true, psm = 0x81),
        )

        // They advertise every 100 ms until listed, then fall silent.
        everyTenthOfASecondUntil { advertisements.forEach { callback!!.onScanResult(0, it) }; latest.size == 2 }
        // The pairable stranger is listed with a null head-unit id because nothing stored matches
        // it.
        assertEquals(mapOf("00:00:00:00:00:01" to known.headUnitId, "00:00:00:00:00:03" to null),
            latest.associate { it.discoveredDevice.bluetoothDevice.address to it.headUnitId })
        // With no more advertisements, time is advanced until each device's validity runs out and
        // the list is empty.
        everyTenthOfASecondUntil { latest.isEmpty() }
        // Cancelling stops the collector, so it does not outlive the test.
        collecting.cancel()
    }

    /** Lets 100 ms of the app's time pass (the main looper's clock) between tries. */
    private fun everyTenthOfASecondUntil(done: () -> Boolean) {
        // One hundred tries of 100 ms each give the 10 s of looper time named in the failure
        // message.
        repeat(100) {
            // The condition is checked before time moves, so a condition already met returns at
            // once.
            if (done()) return
            // Idling the paused main looper moves the app clock forward 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The short real sleep gives the Default-dispatcher threads time to act on the
            // advanced clock before the next check.
            Thread.sleep(20)
        }
        fail("not reached in 10 s")
    }
}

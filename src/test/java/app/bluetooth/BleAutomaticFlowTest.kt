/*
 * Checks the retry bookkeeping of BleAutomaticFlow.createAutoConnectFlow for one known device. The
 * device list is a single emission. The bridge flow plays failures, a success and a failure from
 * another address, 5 s apart in runTest's virtual time. Every emitted connection info is collected
 * and its retryCount, delayRequired and deviceLost are compared against one another.
 */
package app.bluetooth

import android.app.Application
import android.bluetooth.BluetoothManager
import app.bluetooth.l2cap.BridgeAvailabilityChange
import app.bluetooth.l2cap.BridgeConnectionState
import ble.discovery.AdvertisementMessage
import ble.discovery.DiscoveredDevice
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.IOException
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleAutomaticFlowTest {
    /**
     * Robolectric's Bluetooth adapter supplies real BluetoothDevice objects for the addresses used
     * here.
     */
    private val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter
    private val known = device("00:11:22:33:44:55")

    /**
     * Each device gets a random head-unit UUID; only its address matters for matching failures.
     */
    private fun device(address: String) = ConnectableBleDevice(
        DiscoveredDevice(AdvertisementMessage(false, 1, listOf(1, 2, 3, 4), 7u, 0x81.toByte()), adapter.getRemoteDevice(address), -50, 0),
        UUID.randomUUID(),
    )

    /**
     * A failure event tied to an address through a ThrowableFailure wrapping an IOException.
     */
    private fun failure(address: String, cause: String) =
        BridgeAvailabilityChange.FailureEvent(BridgeConnectionState.ThrowableFailure(IOException(cause), address))

    /** Each new failure of the same device is a retry after a delay; success, another device or a lost one start over. */
    @Test
    fun retriesCountRepeatedFailuresOfOneDeviceAndStartOverOtherwise() = runTest {
        val bridge = flow {
            for (state in listOf(
                failure(known.address, "first"), failure(known.address, "second"), failure(known.address, "third"),
                failure(known.address, "fourth"),
                BridgeAvailabilityChange.BridgeEstablished("127.0.0.1", 4000, known.address, known.headUnitId),
                failure("66:55:44:33:22:11", "elsewhere"),
            )) {
                emit(state)
                // Under runTest the 5 s delay is skipped in virtual time, so the test does not
                // really wait.
                delay(5_000)
            }
        }
        // toList ends because both input flows are finite.
        val infos = BleAutomaticFlow.createAutoConnectFlow(flowOf(listOf(known)), bridge).toList()

        // Seven entries for six events, read as one entry before any event, then one per event.
        // The first failure stays at 0, the next three count 1, 2 and 3, success resets to 0, and
        // the other address's failure is 0 too.
        assertEquals(listOf(0, 0, 1, 2, 3, 0, 0), infos.map { it.retryCount })
        assertEquals(listOf(false, false, true, true, true, false, false), infos.map { it.delayRequired })
        // Only the failure from the unknown address marks the device as lost.
        assertEquals(listOf(false, false, false, false, false, false, true), infos.map { it.deviceLost })
    }

    private val ConnectableBleDevice.address: String get() = discoveredDevice.bluetoothDevice.address
}

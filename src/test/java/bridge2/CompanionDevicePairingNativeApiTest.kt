/*
 * Walks companion device pairing through the steps the platform would drive. Dart asks for the
 * status and triggers pairing, and the association callback is handed a chooser IntentSender. The
 * activity result then returns the chosen Bluetooth device, and a bond-state broadcast marks it
 * bonded. Each step waits with runServicesUntil because the app's work runs in started services.
 * The test passes when Dart has received the success callback and nothing on the failure channel.
 */
package bridge2

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.companion.CompanionDeviceManager
import android.content.Intent
import android.app.PendingIntent
import com.sysalio.connected.sdk.internal.connectivity.protocol.PairingBroadcastReceiver
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompanionDevicePairingNativeApiTest {
    private lateinit var dart: CarConnectionDart
    private lateinit var activity: Activity
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        val (controller, dart) = CarConnectionDart.startApp()
        this.dart = dart
        activity = controller.get()
    }

    @Test
    @Suppress("DEPRECATION")
    fun pairingAssociatesThenBondsTheCar() {
        val api = "CompanionDevicePairingFlutterApi."
        dart.listen(api + "onCompanionDevicePairingSucceeded", api + "onCompanionDevicePairingFailed")
        // Before any pairing, the status for the brand is NO_VEHICLE_CONNECTED.
        assertEquals(listOf(VehicleConnectionState.NO_VEHICLE_CONNECTED), dart.call("CompanionDevicePairingNativeApi.getCompanionDevicePairingStatus", BridgeBrand.MINI))

        dart.call("CompanionDevicePairingNativeApi.triggerCompanionDevicePairing", BridgeBrand.MINI)
        val manager = shadowOf(activity.getSystemService(CompanionDeviceManager::class.java))
        dart.runServicesUntil { manager.lastAssociationCallback != null }
        // Any IntentSender serves as the chooser; the test only needs the app to launch it, which
        // lastIntentSenderRequest then shows.
        val chooser = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE).intentSender
        manager.lastAssociationCallback.onDeviceFound(chooser)
        dart.runServicesUntil { shadowOf(activity).lastIntentSenderRequest != null }
        val request = shadowOf(activity).lastIntentSenderRequest

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val car = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        // setCreatedBond makes createBond return true for this device under Robolectric, so the
        // bonding step started by the result below can proceed.
        shadowOf(car).setCreatedBond(true)
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, Intent().putExtra(CompanionDeviceManager.EXTRA_DEVICE, car))
        // The bond-state broadcast is sent only once PairingBroadcastReceiver is registered, since
        // one sent earlier would reach no receiver.
        dart.runServicesUntil { shadowOf(app).registeredReceivers.any { it.broadcastReceiver is PairingBroadcastReceiver } }
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, car).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED))
        dart.runServicesUntil { dart.received.containsKey(api + "onCompanionDevicePairingSucceeded") }
        // Success alone is not enough; the failure channel must also have received nothing.
        assertEquals(null, dart.received[api + "onCompanionDevicePairingFailed"])
    }
}

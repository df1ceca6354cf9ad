/*
 * Follows the car connection from app start through Bluetooth discovery to a head-unit session. It
 * checks that the manifest's Bluetooth receiver is not disabled. It waits until a Bluetooth
 * receiver is registered at runtime, then broadcasts a UUID result carrying the vehicle UUID and
 * an A2DP connect for the same device, and expects Dart to get a Bluetooth CONNECTED change.
 * Connecting the head unit must then post a notification on "car_connection_service", and
 * disconnecting leaves the service state DEACTIVATED.
 */
package car.connection2

import android.app.NotificationManager
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.ParcelUuid
import bridge2.BridgeCarNetworkConnectionChanged
import bridge2.CarConnectionDart
import bridge2.ConnectionState2
import bridge2.ConnectionType2
import carconnection.ConnectionState
import com.sysalio.carconnection.service.CarConnectionService
import com.sysalio.connected.coex.discovery.BluetoothBroadcastReceiver
import com.sysalio.connected.coex.discovery.BluetoothVehicleController
import com.sysalio.headunit.MguHeadUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CarConnectionInitializerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    @Suppress("DEPRECATION")
    fun carBluetoothIsWatchedAndTheServiceNotificationShowsWhileConnected() {
        // The app starts; on the legal acceptance MainApplication initializes the car connection for its brand.
        val dart = CarConnectionDart.startApp().second
        val receiver = ComponentName(app, BluetoothBroadcastReceiver::class.java)
        // Only a disabled state fails; the default and enabled states both pass.
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.packageManager.getComponentEnabledSetting(receiver))

        dart.listen("CarConnectionManagerFlutterApi.sendCarNetworkConnectionChanged")
        dart.startCarConnection()

        // The car's head unit offers its service UUID and connects over A2DP.
        dart.runServicesUntil { shadowOf(app).registeredReceivers.any { it.broadcastReceiver is BluetoothBroadcastReceiver } }
        // Any valid address works; both broadcasts must name the same device.
        val car = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_UUID).putExtra(BluetoothDevice.EXTRA_DEVICE, car)
            .putExtra(BluetoothDevice.EXTRA_UUID, arrayOf(ParcelUuid(BluetoothVehicleController.IDC_MINI_UUID))))
        app.sendBroadcast(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, car)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED))
        val changed = BridgeCarNetworkConnectionChanged(ConnectionType2.BLUETOOTH, ConnectionState2.CONNECTED)
        // The key is absent until the first callback, hence orEmpty; the wait ends when any
        // recorded change matches.
        dart.runServicesUntil { dart.received["CarConnectionManagerFlutterApi.sendCarNetworkConnectionChanged"].orEmpty().any { it!![0] == changed } }

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        MguHeadUnit.connect()
        // The wait ends once any posted notification uses that channel id.
        dart.runServicesUntil { notifications.allNotifications.any { it.channelId == "car_connection_service" } }
        MguHeadUnit.disconnect()
        assertEquals(ConnectionState.DEACTIVATED, CarConnectionService.getServiceStateHolder().state)
    }
}

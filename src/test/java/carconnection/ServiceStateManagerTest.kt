/*
 * Checks that ServiceStateManager folds its clients' states into one service state. A fake
 * controller logs each start and each stop, with a stop logged as DEACTIVATED.
 */
package carconnection

import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceStateManagerTest {
    @Test
    fun highestClientStateWinsAndBluetoothWithMguIsFullyConnected() {
        val started = mutableListOf<ConnectionState>()
        val manager = ServiceStateManager(object : CarConnectionServiceController {
            override fun startService(context: Context, serviceState: ConnectionState) { started += serviceState }
            override fun stopService(context: Context) { started += ConnectionState.DEACTIVATED }
        })
        val context = RuntimeEnvironment.getApplication()
        manager.addClient(context, "bt", ConnectionState.BT_CONNECTED)
        manager.addClient(context, "mgu", ConnectionState.MGU_SDK_CONNECTED)
        manager.removeClient(context, "bt", null)
        manager.removeClient(context, "mgu", null)
        // Bluetooth alone starts BT_CONNECTED. Adding the head-unit client gives
        // FULLY_CONNECTED_TO_MGU. Removing Bluetooth drops to MGU_SDK_CONNECTED, and removing the
        // last client stops the service.
        assertEquals(listOf(ConnectionState.BT_CONNECTED, ConnectionState.FULLY_CONNECTED_TO_MGU, ConnectionState.MGU_SDK_CONNECTED,
            ConnectionState.DEACTIVATED), started)
    }
}

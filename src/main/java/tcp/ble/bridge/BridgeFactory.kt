/*
 * Creates a TcpToBleBridge for a given Bluetooth socket and coroutine scope, available only on API
 * level Q and above.
 */
package tcp.ble.bridge

import android.bluetooth.BluetoothSocket
import android.os.Build
import androidx.annotation.RequiresApi
import kotlinx.coroutines.CoroutineScope

class BridgeFactory {

    @RequiresApi(Build.VERSION_CODES.Q)
    fun createBridge(btSocket: BluetoothSocket, coroutineScope: CoroutineScope) =
        TcpToBleBridge(btSocket, coroutineScope)
}

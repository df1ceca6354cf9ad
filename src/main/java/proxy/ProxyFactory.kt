package proxy

import android.bluetooth.BluetoothAdapter
import android.content.IntentFilter

/** Creates the IntentFilter for Bluetooth adapter state changes. */
class ProxyFactory {
    fun createFilter() = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
}

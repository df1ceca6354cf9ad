/*
 * Wraps the system Bluetooth adapter, offering a nullable LE scanner, a nullable device lookup by
 * address, and the adapter state as an Int.
 */
package connectivity

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner

interface BluetoothAdapterWrapper {
    fun getLeScanner(): BluetoothLeScanner?
    fun getRemoteDevice(address: String): BluetoothDevice?
    fun getState(): Int
}

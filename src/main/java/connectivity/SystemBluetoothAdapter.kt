/*
 * Implements the adapter wrapper over the system BluetoothManager. The adapter is read on every
 * call, and a missing adapter gives null for the scanner and device lookups.
 */
package connectivity

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import androidx.annotation.VisibleForTesting
import di.ServiceLocator

class SystemBluetoothAdapter @VisibleForTesting constructor(context: Context) : BluetoothAdapterWrapper {
    /**
     * Force-unwrapped, so construction throws if the system returns no BluetoothManager.
     */
    private var manager: BluetoothManager = context.getSystemService(BluetoothManager::class.java)!!

    constructor(dependencyContainer: ServiceLocator) : this(dependencyContainer.resolve(Context::class.java))

    override fun getLeScanner(): BluetoothLeScanner? = manager.adapter?.bluetoothLeScanner

    override fun getRemoteDevice(address: String): BluetoothDevice? = manager.adapter?.getRemoteDevice(address)

    /**
     * A missing adapter is reported as STATE_OFF instead of null, so callers always receive an
     * Int.
     */
    override fun getState(): Int = manager.adapter?.state ?: BluetoothAdapter.STATE_OFF
}

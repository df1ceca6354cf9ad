package de.torvatec.connected.lib.audio.source

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.core.content.ContextCompat

class BluetoothDeviceInfoProvider(override val context: Context) : IBluetoothDeviceInfoProvider {

    /**
     * Returns the name of this device's own Bluetooth adapter. Throws NullPointerException when no
     * BluetoothManager service is returned.
     */
    override fun getDeviceName(): String {
        val bluetoothManager = this.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val bluetoothAdapter = bluetoothManager!!.adapter
        if (bluetoothAdapter != null) {
            ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_CONNECT)
        }
        return bluetoothAdapter.name
    }
}

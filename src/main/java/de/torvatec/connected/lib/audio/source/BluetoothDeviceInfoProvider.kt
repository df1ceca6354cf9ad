/*
 * Returns the local Bluetooth adapter's name, or an empty string when there is no adapter or the
 * connect permission is missing.
 */
package de.torvatec.connected.lib.audio.source

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

class BluetoothDeviceInfoProvider(override val context: Context) : IBluetoothDeviceInfoProvider {

    override fun getDeviceName(): String {
        val bluetoothManager = this.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val bluetoothAdapter = bluetoothManager!!.adapter
        if (bluetoothAdapter == null) {
            return ""
        }
        // From API level S the adapter name needs the runtime BLUETOOTH_CONNECT permission; older
        // levels skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
        ) {
            return ""
        }
        return bluetoothAdapter.name
    }
}

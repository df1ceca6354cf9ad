package de.torvatec.connected.lib.audio.source

import android.content.Context

interface IBluetoothDeviceInfoProvider {
    val context: Context

    /**
     * The name under which this phone is known over Bluetooth.
     */
    fun getDeviceName(): String
}

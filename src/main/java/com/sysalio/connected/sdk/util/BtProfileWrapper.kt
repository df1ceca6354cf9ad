/*
 * Lists the devices connected on a Bluetooth profile, each wrapped in BtDeviceWrapper; a
 * SecurityException yields an empty list rather than an error.
 */
package com.sysalio.connected.sdk.util

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile

class BtProfileWrapper(private val bluetoothProfile: BluetoothProfile) : BtBaseWrapper() {

    fun getConnectedDevices(): List<BtDeviceWrapper> {
        return asBtDeviceWrapperList(
            guardForward(bluetoothProfile::getConnectedDevices, emptyList<BluetoothDevice>())
        )
    }

    private fun asBtDeviceWrapperList(devices: List<BluetoothDevice>): List<BtDeviceWrapper> {
        return devices.map(::BtDeviceWrapper)
    }
}

/*
 * Pairs a decoded advertisement with its device, signal strength and uptime-based discovery time.
 */
package ble.discovery

import android.bluetooth.BluetoothDevice

data class DiscoveredDevice(
    val advertisementMessage: AdvertisementMessage,
    val bluetoothDevice: BluetoothDevice,
    val rssi: Int,
    val timestampBasedOnUptimeMillis: Long
)

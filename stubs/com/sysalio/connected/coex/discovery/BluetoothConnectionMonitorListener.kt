// Stand-in for the car SDK's monitor listener: told when a vehicle of the brand connects or fully disconnects.
package com.sysalio.connected.coex.discovery

interface BluetoothConnectionMonitorListener {
    fun onConnected(bluetoothVehicleDevice: BluetoothVehicleDevice)

    fun onDisconnected(bluetoothVehicleDevice: BluetoothVehicleDevice)
}

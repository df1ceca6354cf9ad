// Stand-in for the car SDK's Bluetooth vehicle device: a Bluetooth device with the head-unit type its UUIDs showed.
package com.sysalio.connected.coex.discovery

class BluetoothVehicleDevice(
    val macAddress: String,
    val name: String?,
    var vehicleType: BluetoothVehicleType,
) {
    var isConnectedWithHeadset = false
    var isConnectedWithA2dp = false

    val isConnected: Boolean
        get() = isConnectedWithHeadset || isConnectedWithA2dp

    /** IDC head units are built per brand and the ID8 ones are BMW's; other generations serve either brand. */
    fun matchesBrand(brand: String): Boolean = when (vehicleType) {
        BluetoothVehicleType.IDC_MINI, BluetoothVehicleType.IDC_EVO_MINI -> brand.equals("MINI", ignoreCase = true)
        BluetoothVehicleType.IDC_BMW, BluetoothVehicleType.IDC_EVO_BMW,
        BluetoothVehicleType.ID8, BluetoothVehicleType.ID8_PU_2407 -> brand.equals("BMW", ignoreCase = true)
        else -> true
    }

    override fun toString() = "BluetoothVehicleDevice($macAddress, $name, $vehicleType, connected=$isConnected)"
}

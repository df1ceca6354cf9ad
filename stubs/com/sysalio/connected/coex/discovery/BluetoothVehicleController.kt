// Stand-in for the car SDK's vehicle classifier: tells a head unit's generation from the service UUIDs it offers
// and remembers each classified device in the MacAddressStore.
package com.sysalio.connected.coex.discovery

import com.sysalio.connected.sdk.util.BtDeviceWrapper
import com.sysalio.connected.sdk.util.extensions.areUuidsValid
import java.util.UUID

class BluetoothVehicleController(private val macAddressStore: MacAddressStore) {

    companion object {
        /** The Bluetooth serial port profile. */
        val STANDARD_SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        // The head units' own service ids; these stand-in values are derived from the generation's name.
        val ID8_UUID: UUID = serviceUuid("ID8")
        val ID8_MGU22_UUID: UUID = serviceUuid("ID8_MGU22")
        val ID8_MGU22_PU_0724_UUID: UUID = serviceUuid("ID8_MGU22_PU_0724")
        val IDC_BMW_UUID: UUID = serviceUuid("IDC_BMW")
        val IDC_MINI_UUID: UUID = serviceUuid("IDC_MINI")
        val IDC_EVO_BMW_UUID: UUID = serviceUuid("IDC_EVO_BMW")
        val IDC_EVO_MINI_UUID: UUID = serviceUuid("IDC_EVO_MINI")

        private fun serviceUuid(name: String) = UUID.nameUUIDFromBytes(name.toByteArray())

        private val typeByUuid = mapOf(
            ID8_MGU22_PU_0724_UUID to BluetoothVehicleType.ID8_PU_2407,
            ID8_UUID to BluetoothVehicleType.ID8,
            ID8_MGU22_UUID to BluetoothVehicleType.ID8,
            IDC_EVO_BMW_UUID to BluetoothVehicleType.IDC_EVO_BMW,
            IDC_EVO_MINI_UUID to BluetoothVehicleType.IDC_EVO_MINI,
            IDC_BMW_UUID to BluetoothVehicleType.IDC_BMW,
            IDC_MINI_UUID to BluetoothVehicleType.IDC_MINI,
        )
    }

    /** The stored device for this address, or a new one of UNKNOWN type that waits for its UUIDs. */
    suspend fun checkDevice(device: BtDeviceWrapper): BluetoothVehicleDevice? {
        val address = device.address?.takeIf { it.isNotEmpty() } ?: return null
        return getVehicleDevice(address) ?: BluetoothVehicleDevice(address, device.getName(), BluetoothVehicleType.UNKNOWN)
    }

    suspend fun getVehicleDevice(address: String?): BluetoothVehicleDevice? =
        address?.let { macAddressStore.getDevice(it) }

    /** Classifies the device by the first head-unit UUID it offers; a device with valid UUIDs but none of these is no vehicle. */
    suspend fun handleNewUuids(device: BtDeviceWrapper, uuids: Set<UUID>): BluetoothVehicleDevice {
        val type = if (!uuids.areUuidsValid()) {
            BluetoothVehicleType.UNKNOWN
        } else {
            typeByUuid.entries.firstOrNull { it.key in uuids }?.value ?: BluetoothVehicleType.NOT_A_VEHICLE
        }
        val vehicle = BluetoothVehicleDevice(device.address.orEmpty(), device.getName(), type)
        if (type != BluetoothVehicleType.UNKNOWN && vehicle.macAddress.isNotEmpty()) macAddressStore.save(vehicle)
        return vehicle
    }

    suspend fun updateVehicle(device: BluetoothVehicleDevice) {
        macAddressStore.save(device)
    }
}

package ble

import app.bluetooth.ConnectableBleDevice
import bridge.BridgeBleDevice
import uuid.UuidMapper

/**
 * Maps a connectable BLE head unit to what Dart is told of it.
 */
class BleDeviceMapper {
    fun toBridgeDevice(device: ConnectableBleDevice): BridgeBleDevice = BridgeBleDevice(
        address = device.discoveredDevice.bluetoothDevice.address,
        huId = device.headUnitId?.let(UuidMapper::toBridgeUuid),
        isPairable = device.discoveredDevice.advertisementMessage.pairable,
        rssi = device.discoveredDevice.rssi.toLong(),
    )
}

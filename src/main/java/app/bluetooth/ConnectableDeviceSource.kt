/*
 * Read and lookup interface for connectable BLE devices, exposed as a live list or found by head
 * unit ID or address.
 */
package app.bluetooth

import kotlinx.coroutines.flow.StateFlow
import java.util.UUID

interface ConnectableDeviceSource {
    fun connectableDevicesFlow(): StateFlow<List<ConnectableBleDevice>>
    fun findByHeadUnitId(headUnitId: UUID?): ConnectableBleDevice?
    fun findByBtAddress(btAddress: String): ConnectableBleDevice?
}

/*
 * Pairs a discovered BLE device with its head unit id, which may be absent.
 */
package app.bluetooth

import ble.discovery.DiscoveredDevice
import java.util.UUID

data class ConnectableBleDevice(
    val discoveredDevice: DiscoveredDevice,
    val headUnitId: UUID?,
) {
    fun hasHeadUnitId(): Boolean = headUnitId != null
}

/*
 * Holds one snapshot from the auto-connect flow: the devices in range, the bridge state, whether
 * emission waits, the clamped retry count, and whether the target device left range.
 */
package app.bluetooth

import app.bluetooth.l2cap.BridgeAvailabilityChange

data class BleConnectionInfo(
    val connectableBleDevice: List<ConnectableBleDevice>,
    val bridgeState: BridgeAvailabilityChange,
    val delayRequired: Boolean,
    val retryCount: Int = 0,
    val deviceLost: Boolean = false,
) {
    override fun toString(): String {
        return "BleDevicesConnectionInfo(connectableBleDevice=$connectableBleDevice, bridgeState=$bridgeState, delayRequired=$delayRequired, retryCount=$retryCount, deviceLost=$deviceLost)"
    }
}

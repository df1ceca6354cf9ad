/*
 * Defines the contract for managing connectable BLE devices. It exposes state flows for the device
 * list, scanning, availability and scan state, plus a flow of bridge events. It also offers
 * lookups by head unit id or address and start, stop, forget, refresh and connect operations.
 * Refresh and connect suspend and return a Deferred, which callers await to learn when the work
 * completes.
 */
package app.bluetooth

import app.bluetooth.l2cap.BridgeStateEvent
import ble.discovery.AvailabilityState
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import java.util.UUID

interface BleDeviceManager {
    fun observeConnectableDevices(): StateFlow<List<ConnectableBleDevice>>
    fun findDeviceByHeadUnitId(headUnitId: UUID): ConnectableBleDevice?
    fun findDeviceByAddress(btAddress: String): ConnectableBleDevice?
    fun observeScanning(): StateFlow<Boolean>
    fun observeEvents(): Flow<BridgeStateEvent>
    fun forgetDevice(btAddress: String)
    fun observeAvailability(): StateFlow<Boolean>
    suspend fun refreshDevices(): Deferred<Unit>
    fun observeScanState(): StateFlow<AvailabilityState>
    suspend fun connectDevice(device: ConnectableBleDevice): Deferred<Unit>
    fun start()
    fun stop()
}

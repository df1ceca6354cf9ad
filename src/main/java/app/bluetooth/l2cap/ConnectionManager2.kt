/*
 * Contract for opening and closing a Bluetooth-to-TCP bridge, with every availability change
 * delivered to collectors of `eventFlow`.
 */
package app.bluetooth.l2cap

import android.bluetooth.BluetoothDevice
import kotlinx.coroutines.flow.Flow
import java.util.UUID

interface ConnectionManager2 {
    val eventFlow: Flow<BridgeAvailabilityChange>
    fun createBridge(btDevice: BluetoothDevice, psm: Int, headUnitId: UUID?)
    fun closeExistingBridge()
    fun resetInitialState()
    fun reEmitL2capTcpBridgeCreated(btAddress: String)
}

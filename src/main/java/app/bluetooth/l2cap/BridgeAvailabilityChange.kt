package app.bluetooth.l2cap

import java.util.UUID

/**
 * What the L2CAP bridge manager emits: a bridge listening on host:port for the BLE device at
 * address, a connection attempt to that device, or a failure.
 */
sealed class BridgeAvailabilityChange {
    data class BridgeEstablished(
        val host: String,
        val port: Int,
        val address: String,
        val headUnitId: UUID?,
    ) : BridgeAvailabilityChange()

    data class ConnectingEvent(val address: String) : BridgeAvailabilityChange()

    data class FailureEvent(val state: BridgeConnectionState) : BridgeAvailabilityChange()
}

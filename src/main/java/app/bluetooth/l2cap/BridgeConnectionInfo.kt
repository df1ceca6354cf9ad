package app.bluetooth.l2cap

import java.util.UUID

/**
 * An established bridge: the local host and port that lead to the BLE device at address.
 */
data class BridgeConnectionInfo(
    val host: String,
    val port: Int,
    val address: String,
    val headUnitId: UUID?,
)

/*
 * Maps a bridge state event to its connection's head unit ID when established, otherwise null.
 */
package app.bluetooth

import app.bluetooth.l2cap.BridgeStateEvent
import java.util.UUID

fun BridgeStateEvent.toUuid(): UUID? = connectedUuid()

private fun BridgeStateEvent.connectedUuid(): UUID? = when (this) {
    is BridgeStateEvent.Established -> this.connection.headUnitId
    else -> null
}

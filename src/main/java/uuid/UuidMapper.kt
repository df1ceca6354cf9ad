/*
 * Splits a UUID into the two 64-bit halves of a BridgeUuid.
 */
package uuid

import bridge.BridgeUuid
import java.util.UUID

object UuidMapper {
    fun toBridgeUuid(uuid: UUID): BridgeUuid = BridgeUuid(uuid.mostSignificantBits, uuid.leastSignificantBits)
}

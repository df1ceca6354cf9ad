/*
 * Reports a connection change as a four-element list in the order transport, state, head-unit
 * type, hmiType. fromList reads by position and expects the enums already decoded by the channel
 * codec. It throws on a null or on any type mismatch.
 */
package bridge2

/** A head unit's connection changed. */
data class BridgeConnectionChanged (
  val transportType: ConnectionType,
  val connectionState: BridgeConnectionState,
  val headUnitType: ConnectionProtocol,
  val hmiType: MguGeneration
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeConnectionChanged {
      val transportType = __pigeon_list[0] as ConnectionType
      val connectionState = __pigeon_list[1] as BridgeConnectionState
      val headUnitType = __pigeon_list[2] as ConnectionProtocol
      val hmiType = __pigeon_list[3] as MguGeneration
      return BridgeConnectionChanged(transportType, connectionState, headUnitType, hmiType)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      transportType,
      connectionState,
      headUnitType,
      hmiType,
    )
  }
}

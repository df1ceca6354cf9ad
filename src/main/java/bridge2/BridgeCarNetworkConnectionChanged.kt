/*
 * Pairs a transport type with its new state as a two-element positional list. fromList casts
 * without `?`, so a null or a value of the wrong type in either slot throws.
 */
package bridge2

/** A transport to the car (Bluetooth or Wi-Fi) connected or disconnected. */
data class BridgeCarNetworkConnectionChanged (
  val connectionType: ConnectionType2,
  val status: ConnectionState2
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeCarNetworkConnectionChanged {
      val connectionType = __pigeon_list[0] as ConnectionType2
      val status = __pigeon_list[1] as ConnectionState2
      return BridgeCarNetworkConnectionChanged(connectionType, status)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      connectionType,
      status,
    )
  }
}

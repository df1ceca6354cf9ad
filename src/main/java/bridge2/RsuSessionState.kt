package bridge2

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
data class RsuSessionState (
  val state: BridgeRSUState
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): RsuSessionState {
      // The codec must already have decoded slot 0 into a BridgeRSUState. A null there throws.
      val state = __pigeon_list[0] as BridgeRSUState
      return RsuSessionState(state)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      state,
    )
  }
}

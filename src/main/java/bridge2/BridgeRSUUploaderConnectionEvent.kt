package bridge2

/** Whether the phone is registered as the head unit's RSU upload source, with the error message if not. */
data class BridgeRSUUploaderConnectionEvent (
  val success: Boolean,
  val message: String
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeRSUUploaderConnectionEvent {
      val success = __pigeon_list[0] as Boolean
      val message = __pigeon_list[1] as String
      return BridgeRSUUploaderConnectionEvent(success, message)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      success,
      message,
    )
  }
}

/*
 * Converts a capacity value and link id to and from a positional list for the Flutter channel.
 */
package bridge2

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
data class BridgeCapacity (
  val capacityValue: Long,
  val linkId: String
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeCapacity {
      // Small numbers may be decoded as Int, so they are widened to Long, and any other type
      // throws ClassCastException.
      val capacityValue = __pigeon_list[0].let { if (it is Int) it.toLong() else it as Long }
      val linkId = __pigeon_list[1] as String
      return BridgeCapacity(capacityValue, linkId)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      capacityValue,
      linkId,
    )
  }
}

/*
 * Wraps a millisecond epoch timestamp and converts it to and from a one-element list for channel
 * messages.
 */
package bridge

/**
 * Bridge DTO matching DateTime
 */
data class BridgeDateTime (
  val millisecondsSinceEpoch: Long
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeDateTime {
      // Accepts Int or Long, widening Int to Long; any other type fails the cast.
      val millisecondsSinceEpoch = __pigeon_list[0].let { num -> if (num is Int) num.toLong() else num as Long }
      return BridgeDateTime(millisecondsSinceEpoch)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      millisecondsSinceEpoch,
    )
  }
}

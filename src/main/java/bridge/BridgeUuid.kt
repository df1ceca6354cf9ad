/*
 * Holds a UUID as its high and low 64-bit halves, stored in a two-element list with msb first.
 */
package bridge

data class BridgeUuid(
  val msb: Long,
  val lsb: Long
) {
  fun toList(): List<Any?> {
    return listOf(msb, lsb)
  }
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeUuid {
      // Widens an Int entry to Long, so 5 becomes 5L. Any other non-Long type throws.
      val msb = __pigeon_list[0].let { if (it is Int) it.toLong() else it as Long }
      val lsb = __pigeon_list[1].let { if (it is Int) it.toLong() else it as Long }
      return BridgeUuid(msb, lsb)
    }
  }
}

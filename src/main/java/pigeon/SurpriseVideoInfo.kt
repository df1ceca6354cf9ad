/*
 * Holds a path, a Long index and a Double time, serialized as a three-entry list in that order.
 * fromList casts each entry and throws on a type mismatch.
 */
package pigeon

data class SurpriseVideoInfo (
  val path: String,
  val index: Long,
  val time: Double
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): SurpriseVideoInfo {
      val path = pigeonVar_list[0] as String
      val index = pigeonVar_list[1] as Long
      val time = pigeonVar_list[2] as Double
      return SurpriseVideoInfo(path, index, time)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      path,
      index,
      time,
    )
  }
}

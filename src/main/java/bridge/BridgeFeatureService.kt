/*
 * Describes a named service endpoint by type, address and port, and converts it to and from a
 * four-element positional list.
 */
package bridge

data class BridgeFeatureService (
  val name: String,
  val type: String,
  val address: String,
  val port: Long
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeFeatureService {
      val name = __pigeon_list[0] as String
      val type = __pigeon_list[1] as String
      val address = __pigeon_list[2] as String
      // The port may arrive as Int or Long, and Int is widened; any other type throws
      // ClassCastException.
      val port = __pigeon_list[3].let { num -> if (num is Int) num.toLong() else num as Long }
      return BridgeFeatureService(name, type, address, port)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      name,
      type,
      address,
      port,
    )
  }
}

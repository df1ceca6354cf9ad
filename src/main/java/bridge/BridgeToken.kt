/*
 * Holds a JSON web token together with its certificate chain. It converts them to and from a
 * two-element list, with the token first.
 */
package bridge

data class BridgeToken(
  val jsonWebToken: String,
  val certChain: String
) {
  fun toList(): List<Any?> {
    return listOf(jsonWebToken, certChain)
  }
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeToken {
      val jsonWebToken = __pigeon_list[0] as String
      val certChain = __pigeon_list[1] as String
      return BridgeToken(jsonWebToken, certChain)
    }
  }
}

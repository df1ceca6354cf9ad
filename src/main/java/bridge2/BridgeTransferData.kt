/*
 * Carries a byte payload with its link and channel identifiers, converted to and from a
 * three-element list whose order both conversions share.
 */
package bridge2

data class BridgeTransferData (
  val linkId: String,
  val channel: String,
  val `data`: ByteArray

) {
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeTransferData {
      val linkId = __pigeon_list[0] as String
      val channel = __pigeon_list[1] as String
      val `data` = __pigeon_list[2] as ByteArray
      return BridgeTransferData(linkId, channel, `data`)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      linkId,
      channel,
      `data`,
    )
  }
}

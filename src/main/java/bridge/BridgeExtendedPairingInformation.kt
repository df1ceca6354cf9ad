/*
 * Holds a head unit id and a VIN, which fromList rebuilds from a two-element list and toList
 * writes back in the same order.
 */
package bridge

data class BridgeExtendedPairingInformation (
  val headUnitId: String,
  val vin: String
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): BridgeExtendedPairingInformation {
      val headUnitId = __pigeon_list[0] as String
      val vin = __pigeon_list[1] as String
      return BridgeExtendedPairingInformation(headUnitId, vin)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      headUnitId,
      vin,
    )
  }
}

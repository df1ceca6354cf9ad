/*
 * Carries what is known about a discovered SDIP core as a six-element positional list. fromList
 * and toList must keep the same field order.
 */
package bridge

/** The SDIP core found over Wi-Fi; the first four fields are null while none is found. */
data class SdipCoreDiscoveryInfo (
  val brand: BridgeCarBrand?,
  val generation: BridgeModelFamily?,
  val huId: BridgeUuid?,
  val version: String?,
  val isRemoved: Boolean,
  val isStopped: Boolean
)
{
  companion object {
    /**
     * isRemoved and isStopped are cast without `?`, so a null in position 4 or 5 throws, while the
     * first four positions may be null.
     */
    fun fromList(__pigeon_list: List<Any?>): SdipCoreDiscoveryInfo {
      val brand = __pigeon_list[0] as BridgeCarBrand?
      val generation = __pigeon_list[1] as BridgeModelFamily?
      val huId = __pigeon_list[2] as BridgeUuid?
      val version = __pigeon_list[3] as String?
      val isRemoved = __pigeon_list[4] as Boolean
      val isStopped = __pigeon_list[5] as Boolean
      return SdipCoreDiscoveryInfo(brand, generation, huId, version, isRemoved, isStopped)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      brand,
      generation,
      huId,
      version,
      isRemoved,
      isStopped,
    )
  }
}

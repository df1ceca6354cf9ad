/*
 * Bundles the connection settings sent over the Flutter channel: optional MGU, A4A and
 * notification-translation configs, two platform support flags and a brand, packed into and read
 * from a six-element list.
 */
package bridge2

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
data class BridgeCarConnectionConfiguration (
  val mguConfiguration: BridgeMguConfiguration?,
  val a4AConfiguration: BridgeA4AConfiguration?,
  /** whether A4A is supported on the platform */
  val isA4aSupported: Boolean,
  /** whether MGU is supported on the platform */
  val isMguSupprted: Boolean,
  val notificationTranslations: BridgeNotificationTranslations?,
  val brand: BridgeBrand
)
{
  companion object {
    /**
     * Reads each entry by fixed position, so the order must match toList; the casts require nested
     * objects and the brand to arrive already decoded, and a null in a non-null slot throws.
     */
    fun fromList(__pigeon_list: List<Any?>): BridgeCarConnectionConfiguration {
      val mguConfiguration = __pigeon_list[0] as BridgeMguConfiguration?
      val a4AConfiguration = __pigeon_list[1] as BridgeA4AConfiguration?
      val isA4aSupported = __pigeon_list[2] as Boolean
      val isMguSupprted = __pigeon_list[3] as Boolean
      val notificationTranslations = __pigeon_list[4] as BridgeNotificationTranslations?
      val brand = __pigeon_list[5] as BridgeBrand
      return BridgeCarConnectionConfiguration(mguConfiguration, a4AConfiguration, isA4aSupported, isMguSupprted, notificationTranslations, brand)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      mguConfiguration,
      a4AConfiguration,
      isA4aSupported,
      isMguSupprted,
      notificationTranslations,
      brand,
    )
  }
}

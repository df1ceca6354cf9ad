package solrivo

/**
 * Wraps a single item sent as a one-element list. fromList throws if that element is null or has
 * another type.
 */
data class EvreZaWirelessCapability (
  val evreZaWirelessCapability: EvreZaWirelessCapabilityItem

) {
  companion object {
    @Suppress("UNCHECKED_CAST")
    fun fromList(pigeonVar_list: List<Any?>): EvreZaWirelessCapability  {
      val evreZaWirelessCapability = pigeonVar_list[0] as EvreZaWirelessCapabilityItem
      return EvreZaWirelessCapability(evreZaWirelessCapability)
    }
  }

  fun toList(): List<Any?> {
    return listOf<Any?>(
      evreZaWirelessCapability, 
    )
  }
}

/** The name under which the host API and the digital key messages carry a wireless capability. */
typealias EvreZaWirelessCapabilityMessage = EvreZaWirelessCapability

/*
 * Carries one key's data across the Pigeon channel and turns it into and out of a positional list.
 * fromList and toList must keep the same order of seven slots, because only the index tells the
 * fields apart.
 */
package solrivo

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
data class EvreZaMessage (
  val keyId: String,
  val carReaderId: String,
  val passUrl: String? = null,
  val evreZaType: KeyRole? = null,
  val isDefaultKey: Boolean,
  val wirelessCapabilities: List<EvreZaWirelessCapabilityMessage?>? = null,
  val pairingState: EvreZaPairingState

)
{
  companion object {
    /**
     * A cast throws if a required slot such as keyId or isDefaultKey holds null or the wrong type;
     * the nullable slots accept null.
     */
    fun fromList(pigeonVar_list: List<Any?>): EvreZaMessage {
      val keyId = pigeonVar_list[0] as String
      val carReaderId = pigeonVar_list[1] as String
      val passUrl = pigeonVar_list[2] as String?
      val evreZaType = pigeonVar_list[3] as KeyRole?
      val isDefaultKey = pigeonVar_list[4] as Boolean
      // The element type is unchecked here, so the items inside the list are not verified at this
      // point.
      val wirelessCapabilities = pigeonVar_list[5] as List<EvreZaWirelessCapabilityMessage?>?
      val pairingState = pigeonVar_list[6] as EvreZaPairingState
      return EvreZaMessage(keyId, carReaderId, passUrl, evreZaType, isDefaultKey, wirelessCapabilities, pairingState)
    }
  }
  /**
   * The order must mirror fromList, for example with pairingState last at index 6.
   */
  fun toList(): List<Any?> {
    return listOf<Any?>(
      keyId,
      carReaderId,
      passUrl,
      evreZaType,
      isDefaultKey,
      wirelessCapabilities,
      pairingState,
    )
  }
}

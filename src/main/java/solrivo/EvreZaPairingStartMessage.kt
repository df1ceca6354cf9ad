package solrivo

/**
 * Generated class from Pigeon that represents data sent in messages.
 * This class contains all the necessary properties to start a pairing process.
 */
data class EvreZaPairingStartMessage (
  val password: String,
  val carSupportsUwb: Boolean,
  val nfcReaderGraphicsIdentifier: NfcReaderGraphicsIdentifier,
  val appBrand: EvreZaAppBrand
)
{
  companion object {
    /**
     * All four entries are required; a null or mistyped entry throws on its cast.
     */
    fun fromList(pigeonVar_list: List<Any?>): EvreZaPairingStartMessage {
      val password = pigeonVar_list[0] as String
      val carSupportsUwb = pigeonVar_list[1] as Boolean
      val nfcReaderGraphicsIdentifier = pigeonVar_list[2] as NfcReaderGraphicsIdentifier
      val appBrand = pigeonVar_list[3] as EvreZaAppBrand
      return EvreZaPairingStartMessage(password, carSupportsUwb, nfcReaderGraphicsIdentifier, appBrand)
    }
  }
  /**
   * The password travels as a plain string in this list.
   */
  fun toList(): List<Any?> {
    return listOf<Any?>(
      password,
      carSupportsUwb,
      nfcReaderGraphicsIdentifier,
      appBrand,
    )
  }
}

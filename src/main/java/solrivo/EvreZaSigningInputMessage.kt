package solrivo

/**
 * Generated class from Pigeon that represents data sent in messages: the data to sign with a key.
 */
data class EvreZaSigningInputMessage (
  val keyId: String,
  val data: ByteArray
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): EvreZaSigningInputMessage {
      val keyId = pigeonVar_list[0] as String
      val data = pigeonVar_list[1] as ByteArray
      return EvreZaSigningInputMessage(keyId, data)
    }
  }

  fun toList(): List<Any?> {
    return listOf<Any?>(
      keyId,
      data,
    )
  }
}

/** The host API's name for the signing input. */
typealias EvreZaSigningInput = EvreZaSigningInputMessage

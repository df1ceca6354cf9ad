package solrivo

/**
 * Generated class from Pigeon that represents data sent in messages: a signing result or the
 * reason there is none.
 */
data class EvreZaSigningResultMessage (
  val result: EvreZaSigningResult? = null,
  val error: SigningError? = null
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): EvreZaSigningResultMessage {
      val result = pigeonVar_list[0] as EvreZaSigningResult?
      val error = pigeonVar_list[1] as SigningError?
      return EvreZaSigningResultMessage(result, error)
    }
  }

  fun toList(): List<Any?> {
    return listOf<Any?>(
      result,
      error,
    )
  }
}

/** The host API's name for the signing output. */
typealias EvreZaSigningOutput = EvreZaSigningResultMessage

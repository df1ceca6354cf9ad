/*
 * Reports a key's pairing outcome as four optional fields, which are packed into and read from a
 * four-slot list in a fixed order.
 */
package solrivo

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
data class EvreZaPairingInfoMessage (
  val keyId: String? = null,
  val readerId: String? = null,
  val pairingState: EvreZaPairingState? = null,
  val pairingError: PairingError? = null
)
{
  companion object {
    /**
     * Every slot accepts null, so four nulls build an instance with all fields null, while a list
     * shorter than four throws.
     */
    fun fromList(pigeonVar_list: List<Any?>): EvreZaPairingInfoMessage {
      val keyId = pigeonVar_list[0] as String?
      val readerId = pigeonVar_list[1] as String?
      val pairingState = pigeonVar_list[2] as EvreZaPairingState?
      val pairingError = pigeonVar_list[3] as PairingError?
      return EvreZaPairingInfoMessage(keyId, readerId, pairingState, pairingError)
    }
  }
  /**
   * keyId, readerId, pairingState and pairingError keep the indices 0 to 3 that fromList reads
   * back.
   */
  fun toList(): List<Any?> {
    return listOf<Any?>(
      keyId,
      readerId,
      pairingState,
      pairingError,
    )
  }
}

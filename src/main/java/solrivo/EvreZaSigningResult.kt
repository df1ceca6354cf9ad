/*
 * Holds the four byte arrays of a signing result and converts it to and from a positional list,
 * with indexes 0 to 3 following the constructor order.
 */
package solrivo

/**
 * Data class equality and hashing treat these arrays by reference, not by content.
 */
data class EvreZaSigningResult (
  val appBundleIdentifier: ByteArray,
  val nonce: ByteArray,
  val signedData: ByteArray,
  val signature: ByteArray

) {
  companion object {
    @Suppress("UNCHECKED_CAST")
    fun fromList(pigeonVar_list: List<Any?>): EvreZaSigningResult  {
      val appBundleIdentifier = pigeonVar_list[0] as ByteArray
      val nonce = pigeonVar_list[1] as ByteArray
      val signedData = pigeonVar_list[2] as ByteArray
      val signature = pigeonVar_list[3] as ByteArray
      return EvreZaSigningResult(appBundleIdentifier, nonce, signedData, signature)
    }
  }

  fun toList(): List<Any?> {
    return listOf<Any?>(
      appBundleIdentifier, 
      nonce, 
      signedData, 
      signature, 
    )
  }
}

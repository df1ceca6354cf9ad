/*
 * Holds a PEM client certificate and its private key. It converts them to and from a two-element
 * list, with the certificate first.
 */
package bridge

data class BridgeAccessCredentials(
  val clientCertificateAsPem: String,
  val privateKeyAsPem: String
) {
  fun toList(): List<Any?> {
    return listOf(clientCertificateAsPem, privateKeyAsPem)
  }
  companion object {
    /**
     * Reads the certificate from index 0 and the key from index 1. A short list or a non-String
     * entry throws.
     */
    fun fromList(__pigeon_list: List<Any?>): BridgeAccessCredentials {
      val clientCertificateAsPem = __pigeon_list[0] as String
      val privateKeyAsPem = __pigeon_list[1] as String
      return BridgeAccessCredentials(clientCertificateAsPem, privateKeyAsPem)
    }
  }
}

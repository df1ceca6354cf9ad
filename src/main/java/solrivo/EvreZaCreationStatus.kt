/*
 * Lists the outcomes a creation check can report, each tied to a fixed integer from 0 to 10 that
 * travels in messages in place of the constant.
 */
package solrivo

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
enum class EvreZaCreationStatus(val raw: Int) {
  DIGITAL_KEY_CREATION_NOT_SUPPORTED(0),
  SYSTEM_UPDATE_REQUIRED(1),
  SUPPORTED(2),
  DEVICE_NOT_PROTECTED(3),
  USER_NOT_SIGNED_IN(4),
  DISCONNECTED_FROM_NETWORK(5),
  NFC_NOT_ON(6),
  SECURE_NFC_ON(7),
  API_TEMPORARY_NOT_AVAILABLE(8),
  WALLET_UPDATE_REQUIRED(9),
  WALLET_NOT_INSTALLED(10);

  companion object {
    /**
     * Scans all constants for a matching raw value, so an unknown number such as 11 or -1 gives
     * null rather than an exception.
     */
    fun fromRaw(raw: Int): EvreZaCreationStatus? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

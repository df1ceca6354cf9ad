package solrivo

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
enum class SigningError(val raw: Int) {
  DIGITAL_KEY_NOT_FOUND(0),
  UNKNOWN(1);

  companion object {
    fun fromRaw(raw: Int): SigningError? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

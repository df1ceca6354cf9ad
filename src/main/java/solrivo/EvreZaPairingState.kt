package solrivo

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
enum class EvreZaPairingState(val raw: Int) {
  NOT_PAIRED(0),
  ACTIVE(1),
  ACTIVE_UNTRACKED(2),
  REQUIRES_ACTIVATION(3),
  KEY_NOT_FOUND_ON_THIS_DEVICE(4);

  companion object {
    fun fromRaw(raw: Int): EvreZaPairingState? {
      // Raw values outside 0..4 return null, so callers must handle null.
      return values().firstOrNull { it.raw == raw }
    }
  }
}

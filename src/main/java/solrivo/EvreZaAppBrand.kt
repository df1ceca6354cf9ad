package solrivo

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
enum class EvreZaAppBrand(val raw: Int) {
  OTHER(0),
  BMW(1),
  MINI(2);

  companion object {
    fun fromRaw(raw: Int): EvreZaAppBrand? {
      // Returns null for a raw value outside 0..2 rather than throwing.
      return values().firstOrNull { it.raw == raw }
    }
  }
}

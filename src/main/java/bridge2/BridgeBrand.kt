package bridge2

/**
 * Vehicle brand shared with Flutter, keyed by its raw value.
 */
enum class BridgeBrand(val raw: Int) {
  BMW(0),
  MINI(1),
  TOYOTA(2);

  companion object {
    /**
     * Returns null for a raw value with no matching constant.
     */
    fun fromRaw(raw: Int): BridgeBrand? = values().firstOrNull { it.raw == raw }
  }
}

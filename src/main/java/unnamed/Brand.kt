/*
 * Brands keyed by integer code; fromRaw returns null when none matches.
 */
package unnamed

enum class Brand(val raw: Int) {
  BMW(0),
  MINI(1);

  companion object {
    fun fromRaw(raw: Int): Brand? = values().firstOrNull { it.raw == raw }
  }
}

/*
 * Enum with one integer-keyed member. fromRaw returns null for every code except 0.
 */
package bridge

enum class BridgeModelFamily(val raw: Int) {
  IDC_EVO(0);

  companion object {
    fun fromRaw(raw: Int): BridgeModelFamily? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

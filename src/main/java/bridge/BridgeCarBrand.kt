/*
 * Maps integer codes 0 to 2 to brands. fromRaw returns null for any other code, such as 3.
 */
package bridge

enum class BridgeCarBrand(val raw: Int) {
  MINI(0),
  BMW(1),
  ROLLS_ROYCE(2);

  companion object {
    fun fromRaw(raw: Int): BridgeCarBrand? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

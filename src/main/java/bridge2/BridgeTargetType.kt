/*
 * Target kinds keyed by integer; fromRaw returns null for unknown values.
 */
package bridge2

enum class BridgeTargetType(val raw: Int) {
  HEADUNIT(0),
  VDT(1),
  MOCK(2);

  companion object {
    fun fromRaw(raw: Int): BridgeTargetType? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

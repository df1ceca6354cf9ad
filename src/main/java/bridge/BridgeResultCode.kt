/*
 * Result codes keyed by the integers 0 to 6. fromRaw returns null for any other value, such as 7.
 */
package bridge

enum class BridgeResultCode(val raw: Int) {
  PENDING(0),
  REJECTED_PERMANENT(1),
  GRANTED(2),
  REJECTED_TEMPORARY(3),
  TOO_MANY_REQUESTS(4),
  UNKNOWN(5),
  GENERIC_ERROR(6);

  companion object {
    fun fromRaw(raw: Int): BridgeResultCode? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

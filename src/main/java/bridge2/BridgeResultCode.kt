/*
 * Maps the result codes sent across the bridge to fixed integers 0 through 8.
 */
package bridge2

enum class BridgeResultCode(val raw: Int) {
  OK(0),
  INVALID_ARGUMENTS(1),
  INTERNAL_ERROR(2),
  NOT_ALLOWED(3),
  TOO_MANY_REQUESTS(4),
  USER_REJECTED(5),
  USER_DOES_NOT_REACT(6),
  ACKNOWLEDGED(7),
  UNKNOWN(8);

  companion object {
    /**
     * Unknown integers yield null.
     */
    fun fromRaw(raw: Int): BridgeResultCode? = values().firstOrNull { it.raw == raw }
  }
}

/*
 * Maps RSU session states to stable integer values, and unmatched raw values map to null.
 */
package bridge2

/**
 * RSU session state
 */
enum class BridgeRSUState(val raw: Int) {
  UNKNOWN(0),
  OPENEND(1),
  CLOSED(2),
  OPENING(3);

  companion object {
    fun fromRaw(raw: Int): BridgeRSUState? = values().firstOrNull { it.raw == raw }
  }
}

/*
 * A two-valued connection state encoded as 0 or 1, where other integers decode to null.
 */
package bridge2

enum class ConnectionState2(val raw: Int) {
  CONNECTED(0),
  DISCONNECTED(1);

  companion object {
    fun fromRaw(raw: Int): ConnectionState2? = values().firstOrNull { it.raw == raw }
  }
}

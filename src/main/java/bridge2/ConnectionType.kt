package bridge2

/** The transport of a head-unit connection. */
enum class ConnectionType(val raw: Int) {
  BASE(0),
  WIFI(1);

  companion object {
    fun fromRaw(raw: Int): ConnectionType? = entries.firstOrNull { it.raw == raw }
  }
}

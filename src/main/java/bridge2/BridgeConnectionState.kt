package bridge2

/** The state of a head-unit connection. */
enum class BridgeConnectionState(val rawValue: Int) {
  STARTING(0),
  STARTED(1),
  STOPPED(2);

  companion object {
    fun fromRaw(raw: Int): BridgeConnectionState? = entries.firstOrNull { it.rawValue == raw }
  }
}

/*
 * Wi-Fi connection states of the SDIP link, sent as their raw Int; fromRaw maps unknown numbers to
 * null.
 */
package bridge

enum class SdipWifiConnectionState(val raw: Int) {
  CONNECTED(0),
  DISCONNECTED(1),
  UNKNOWN(2);

  companion object {
    fun fromRaw(raw: Int): SdipWifiConnectionState? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

package bridge2

/**
 * Enum for the different connection modes.
 */

enum class ConnectionType2(val raw: Int) {

  /** Bluetooth connection */
  BLUETOOTH(0),
  /** USB connection */
  USB(1),
  /** WiFi connection over TCP */
  WIFI_TCP(2),
  /** WiFi connection using iAP */
  WIFI_IAP(3);

  companion object {
    /**
     * Returns null for any value without a matching entry, such as 4 or -1.
     */
    fun fromRaw(raw: Int): ConnectionType2? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

/*
 * BLE connection states of the SDIP link, sent to Dart as their raw Int; fromRaw maps unknown
 * numbers to null.
 */
package bridge

enum class SdipBleConnectionState(val raw: Int) {
  CONNECTED(0),
  IN_CREATION(1),
  DISCONNECTED(2);

  companion object {
    fun fromRaw(raw: Int): SdipBleConnectionState? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

/*
 * Lists the Wi-Fi availability outcomes, each with an integer raw code that ofRaw maps back to the
 * constant.
 */
package bridge

enum class BridgeFeatureServicesAvailabilityOverWifiStatus(val raw: Int) {
  AVAILABLE(0),
  UNAVAILABLE(1),
  UNAVAILABLE_BY_USER_REJECT(2),
  UNAVAILABLE_BY_FAILED_CONNECT_TO_WIFI(3),
  UNAVAILABLE_BY_LOCAL_NETWORK_PERMISSION(4),
  UNAVAILABLE_BY_ERROR(5),
  UNAVAILABLE_BY_SETTINGS(6),
  UNAVAILABLE_BY_MISSING_AUTOMATIC_WIFI_CONNECT(7),
  PENDING(8)
  ;

  companion object {
    /**
     * Scans all values in order, so an unknown code such as 9 yields null rather than throwing.
     */
    fun ofRaw(raw: Int): BridgeFeatureServicesAvailabilityOverWifiStatus? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

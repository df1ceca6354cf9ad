package bridge2

enum class HotspotResult(val raw: Int) {
  /** Operation completed successfully */
  OK(0),
  /** Internal error occurred during the operation */
  INTERNAL_ERROR(1),
  /** Operation not allowed */
  NOT_ALLOWED(2),
  /** Too many requests */
  TOO_MANY_REQUESTS(3),
  /** User rejected the operation */
  USER_REJECTED(4),
  /** User did not respond to the request */
  USER_DOES_NOT_REACT(5),
  /** Wi-Fi hotspot could not be started */
  WIFI_HOTSPOT_COULD_NOT_BE_STARTED(6),
  /** Operation acknowledged */
  ACKNOWLEDGED(7),
  /** Unknown result */
  UNKNOWN(8);

  companion object {
    /**
     * Returns null, not UNKNOWN, when no entry has this raw value, so callers must handle both
     * outcomes.
     */
    fun fromRaw(raw: Int): HotspotResult? = entries.firstOrNull { it.raw == raw }
  }
}

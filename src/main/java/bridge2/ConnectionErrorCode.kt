/*
 * Pairing-failure reasons keyed by integer codes, which fromRaw turns back into entries.
 */
package bridge2

/** Why companion device pairing failed. */
enum class ConnectionErrorCode(val raw: Int) {
  UNEXPECTED_ERROR(0),
  NO_DEVICE_FOUND(1),
  BT_PERMISSIONS_MISSING(2),
  BT_PAIRING_REJECTED_BY_USER(3),
  BT_PAIRING_FAILED(4),
  ANDROID_VERSION_INVALID(5),
  BT_ADAPTER_DISABLED(6);

  companion object {
    /**
     * Unknown codes give null, as fromRaw(7) does; fromRaw(4) gives BT_PAIRING_FAILED.
     */
    fun fromRaw(raw: Int): ConnectionErrorCode? = entries.firstOrNull { it.raw == raw }
  }
}

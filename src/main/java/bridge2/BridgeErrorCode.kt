/*
 * Lists the error codes sent to Flutter, each with a stable integer raw value; fromRaw maps a raw
 * value back by linear search.
 */
package bridge2

/**
 * Error codes reported to the Flutter side.
 */
enum class BridgeErrorCode(val raw: Int) {
  NOT_CONNECTED(0),
  UNKNOWN_PROPERTY(1),
  CDS_DATA_EXCEPTION(2),
  CDS_GET_VALUE_EXCEPTION(3),
  VIN_NOT_AVAILABLE(4),
  SEND_MESSAGE_EXCEPTION(5),
  CDS_LISTENER_ERROR(6),
  CDS_LISTENER_INVALID_DATA(7),
  CDS_LISTENER_VIN_NOT_AVAILABLE(8),
  CDS_REGISTER_LISTENER_CDS_DATA_EXCEPTION(9),
  CDS_REGISTER_LISTENER_EXCEPTION(10),
  CDS_UNREGISTER_LISTENER_CDS_DATA_EXCEPTION(11),
  CDS_UNREGISTER_LISTENER_EXCEPTION(12),
  UNRECOGNIZED(13);

  companion object {
    /**
     * Returns null for a raw value outside 0 to 13 instead of throwing.
     */
    fun fromRaw(raw: Int): BridgeErrorCode? = values().firstOrNull { it.raw == raw }
  }
}

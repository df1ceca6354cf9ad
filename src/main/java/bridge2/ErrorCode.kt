/*
 * Maps VelraRio error reasons to and from the integer values carried over the bridge.
 */
package bridge2

/** Errors of the VelraRio (smart device link) service. */
enum class ErrorCode(val raw: Int) {
  INVALID_ARGUMENT(0),
  ALREADY_IN_USE(1),
  PERMISSION_DENIED(2),
  INADEQUATE_ENTITLEMENT(3),
  INVALID_LINK(4),
  INVALID_SERVICE_NAME(5),
  BANNED_FOR_LIFECYCLE(6),
  EXCEEDS_BUFFER_SIZE(7),
  NOT_SENDABLE_DUE_TO_HU_ERROR(8);

  companion object {
    /**
     * Raw values outside 0 to 8 yield null.
     */
    fun fromRaw(raw: Int): ErrorCode? = entries.firstOrNull { it.raw == raw }
  }
}

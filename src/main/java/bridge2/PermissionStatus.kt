package bridge2

/**
 * Permission state shared with Flutter, keyed by its raw value.
 */
enum class PermissionStatus(val raw: Int) {
  UNKNOWN(0),
  GRANTED(1),
  DENIED(2);

  companion object {
    /**
     * Returns null, not UNKNOWN, when no constant has this raw value.
     */
    fun fromRaw(raw: Int): PermissionStatus? = values().firstOrNull { it.raw == raw }
  }
}

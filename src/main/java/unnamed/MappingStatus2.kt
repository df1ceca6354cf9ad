/*
 * Mapping statuses with integer codes; fromRaw returns null for unknown codes.
 */
package unnamed

enum class MappingStatus2(val raw: Int) {
  CLIENT_ONLY(0),
  UNCONFIRMED(1),
  PENDING(2),
  CONFIRMED(3),
  PROVISIONED(4),
  UNKNOWN(5);

  companion object {
    fun fromRaw(raw: Int): MappingStatus2? = values().firstOrNull { it.raw == raw }
  }
}

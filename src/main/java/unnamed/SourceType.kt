/*
 * Enumerates nine source kinds, each tied to a distinct integer code.
 */
package unnamed

enum class SourceType(val raw: Int) {
  LEGACY(0),
  NBT(1),
  ENTRY(2),
  NBT_EVO(3),
  ENTRY_EVO(4),
  MGU(5),
  IDC(6),
  IDC_EVO(7),
  OTHER(8);

  companion object {
    /**
     * Linear search; codes outside 0–8, like 9, give null.
     */
    fun fromRaw(raw: Int): SourceType? = values().firstOrNull { it.raw == raw }
  }
}

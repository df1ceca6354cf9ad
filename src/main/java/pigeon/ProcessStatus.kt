/*
 * Maps integer codes to statuses; fromRaw returns null for unknown codes.
 */
package pigeon

enum class ProcessStatus(val raw: Int) {
  UNKNOWN(0);
  companion object {
    fun fromRaw(raw: Int): ProcessStatus? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

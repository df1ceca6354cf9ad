/*
 * Maps key roles to integer codes; ofRaw returns null for unmatched codes.
 */
package solrivo

enum class KeyRole (val raw: Int) {
  HIDDEN_BY_OS(0),
  OWNER(1),
  FRIEND(2),
  UNKNOWN(3);

  companion object {
    fun ofRaw(raw: Int): KeyRole? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

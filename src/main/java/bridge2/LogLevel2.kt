/*
 * Logging levels carried as integers 0 to 2, where fromRaw returns null for any other integer.
 */
package bridge2

enum class LogLevel2(val raw: Int) {
  DISABLED(0),
  DEBUG(1),
  VERBOSE(2);

  companion object {
    fun fromRaw(raw: Int): LogLevel2? = values().firstOrNull { it.raw == raw }
  }
}

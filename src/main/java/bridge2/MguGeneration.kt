/*
 * Generation codes keyed by integer; fromRaw yields null when no raw value matches.
 */
package bridge2

enum class MguGeneration(val raw: Int) {
  ID4(0),
  ID4PP(1),
  ID5(2),
  ID6(3),
  ID7OR8(4),
  UNKNOWN(5);

  companion object {
    fun fromRaw(raw: Int): MguGeneration? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}

/*
 * Maps integer raw codes to environments; fromRaw checks every value and returns null for unknown
 * codes.
 */
package solrivo

enum class Environment(
  val raw: Int,
) {
  DAILY(0),
  DEVELOPMENT(1),
  INTEGRATION(2),
  PRODUCTION(3);

  companion object {
    fun fromRaw(raw: Int): Environment? {
      for (value in values()) {
        if (value.raw == raw)
          return value
      }
      return null
    }
  }
}

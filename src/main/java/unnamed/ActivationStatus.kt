/*
 * Maps integer codes to activation states; fromRaw gives null for unknown codes.
 */
package unnamed

enum class ActivationStatus(val raw: Int) {
  NOT_SET(0),
  OK(1),
  PRIVACY_ENABLED(2),
  NOT_ACTIVATED(3),
  NOT_SUPPORTED(4);
  companion object {
    fun fromRaw(raw: Int): ActivationStatus? = values().firstOrNull { it.raw == raw }
  }
}

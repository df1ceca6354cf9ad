/*
 * Vehicle types with integer codes; fromRaw yields null for any unmatched code.
 */
package unnamed

enum class AppVehicleType(val raw: Int) {
  DEMO(0),
  PREDELIVERY(1),
  CONNECTED(2),
  NONCONNECTED(3);

  companion object {
    fun fromRaw(raw: Int): AppVehicleType? = values().firstOrNull { it.raw == raw }
  }
}

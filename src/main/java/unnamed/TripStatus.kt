/*
 * Maps integer trip status codes to named states; fromRaw returns null for unmapped codes.
 */
package unnamed

enum class TripStatus(val raw: Int) {
  UNDEFINED(0),
  HISTORY_NOT_ACTIVE(1),
  NO_TRIPS_YET(2),
  SUCCESS(3),
  APP_VERSION_NOT_SUPPORTED(4),
  APP_VERSION_NOT_FOUND(5);
  companion object {
    fun fromRaw(raw: Int): TripStatus? = values().firstOrNull { it.raw == raw }
  }
}

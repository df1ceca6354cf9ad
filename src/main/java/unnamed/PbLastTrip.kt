/*
 * Describes one trip with optional nested distance, duration and consumption parts, and converts
 * it to and from a five-element positional list.
 */
package unnamed

data class PbLastTrip(
  val distance: PbTripDistance? = null,
  val duration: PbTripDuration? = null,
  val fuelConsumption: PbTripConsumption? = null,
  val electricConsumption: PbTripConsumption? = null,
  val id: String? = null
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PbLastTrip {
      // Nullable casts let a null entry pass through as a missing part; a non-null entry of
      // another type still throws.
      val distance = pigeonVar_list[0] as PbTripDistance?
      val duration = pigeonVar_list[1] as PbTripDuration?
      val fuelConsumption = pigeonVar_list[2] as PbTripConsumption?
      val electricConsumption = pigeonVar_list[3] as PbTripConsumption?
      val id = pigeonVar_list[4] as String?
      return PbLastTrip(distance, duration, fuelConsumption, electricConsumption, id)
    }
  }
  fun asList(): List<Any?> {
    return listOf(
      distance,
      duration,
      fuelConsumption,
      electricConsumption,
      id,
    )
  }
}

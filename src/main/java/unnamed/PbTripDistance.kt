package unnamed

/**
 * Generated class from Pigeon that represents data sent in messages.
 */
data class PbTripDistance(
  val distance: Double? = null,
  val distanceUnit: DistanceUnit2? = null
)
{
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PbTripDistance {
      // Both entries may be null. Their positions must match toList: distance first, then the
      // unit.
      val distance = pigeonVar_list[0] as Double?
      val distanceUnit = pigeonVar_list[1] as DistanceUnit2?
      return PbTripDistance(distance, distanceUnit)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      distance,
      distanceUnit,
    )
  }
}

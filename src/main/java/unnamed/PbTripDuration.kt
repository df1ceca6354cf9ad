/*
 * Pairs an optional duration with its unit and converts both to and from a two-element list,
 * either entry possibly null.
 */
package unnamed

data class PbTripDuration(
  val duration: Long? = null,
  val durationUnit: String? = null
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PbTripDuration {
      val duration = pigeonVar_list[0] as Long?
      val durationUnit = pigeonVar_list[1] as String?
      return PbTripDuration(duration, durationUnit)
    }
  }
  fun asList(): List<Any?> {
    return listOf(
      duration,
      durationUnit,
    )
  }
}

/*
 * Aggregates trip data (update time, status, last trip, monthly statistics, first trip date and
 * last journey), all optional, with a six-element positional list form.
 */
package unnamed

data class PbTrips(
  val lastUpdatedAt: String? = null,
  val status: TripStatus? = null,
  val lastTrip: PbLastTrip? = null,
  val monthly: PbMonthlyStatistics? = null,
  val firstTripDate: String? = null,
  val lastJourney: PbLastTrip? = null
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PbTrips {
      // Indexes 2 and 5 both hold PbLastTrip, so swapping them would pass every cast unnoticed.
      val lastUpdatedAt = pigeonVar_list[0] as String?
      val status = pigeonVar_list[1] as TripStatus?
      val lastTrip = pigeonVar_list[2] as PbLastTrip?
      val monthly = pigeonVar_list[3] as PbMonthlyStatistics?
      val firstTripDate = pigeonVar_list[4] as String?
      val lastJourney = pigeonVar_list[5] as PbLastTrip?
      return PbTrips(lastUpdatedAt, status, lastTrip, monthly, firstTripDate, lastJourney)
    }
  }
  /**
   * Keep this order matching fromList.
   */
  fun asList(): List<Any?> {
    return listOf(
      lastUpdatedAt,
      status,
      lastTrip,
      monthly,
      firstTripDate,
      lastJourney,
    )
  }
}

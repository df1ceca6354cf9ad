/*
 * Groups the trip status, last trip and journey, and monthly totals; every field may be null.
 */
package app.vehicle

data class TripsDataModel(
    val lastUpdatedAt: String?,
    val status: TripHistoryStatus?,
    val lastTrip: LastTripData?,
    val lastJourney: LastTripData?,
    val monthly: TripMonthlyStatisticsData?,
    val firstTripDate: String?
)

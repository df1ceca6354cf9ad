/*
 * Monthly trip totals; only the trip count is non-null, defaulting to zero in toMonthlyStatistics.
 */
package app.vehicle

import vehicle.mapping.DistanceUnit2

data class TripMonthlyStatisticsData(
    val totalTrips: Long,
    val totalDistance: Double?,
    val totalDistanceUnit: DistanceUnit2?,
    val totalCombustionConsumption: TripConsumption?,
    val totalElectricConsumption: TripConsumption?,
    val eDriveShare: EDriveShare?
)

/*
 * Converts the trip protobuf into the app's trip model, copying timestamps as they are and
 * converting each nullable nested part only when it is present.
 */
package vehicle.mapping

import app.vehicle.TripsDataModel
import app.vehicle.toMonthlyStatistics
import app.vehicle.toTripHistoryStatus
import app.vehicle.toTripSummary
import unnamed.PbTrips

fun PbTrips.toSharedAccess(): TripsDataModel =
    TripsDataModel(
        lastUpdatedAt = lastUpdatedAt,
        status = status?.toTripHistoryStatus(),
        lastTrip = lastTrip?.toTripSummary(),
        lastJourney = lastJourney?.toTripSummary(),
        monthly = monthly?.toMonthlyStatistics(),
        firstTripDate = firstTripDate,
    )

/*
 * Closed set of trip-history outcomes produced by toTripHistoryStatus, so a when over it needs no
 * else branch.
 */
package app.vehicle

sealed interface TripHistoryStatus {
    data object Success : TripHistoryStatus
    data object HistoryNotActive : TripHistoryStatus
    data object NoTripsYet : TripHistoryStatus
    data object Undefined : TripHistoryStatus
    data object AppVersionNotSupported : TripHistoryStatus
    data object AppVersionNotFound : TripHistoryStatus
}

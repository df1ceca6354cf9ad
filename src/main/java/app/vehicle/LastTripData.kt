/*
 * Bundles one trip's nullable id, distance, duration and two consumption readings.
 */
package app.vehicle

data class LastTripData(
    val id: String?,
    val distance: TripDistance?,
    val duration: TripDuration?,
    val fuelConsumption: TripConsumption?,
    val electricConsumption: TripConsumption?,
)

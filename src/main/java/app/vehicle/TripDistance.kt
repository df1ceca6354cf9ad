/*
 * Holds a trip distance and its unit, each null when the source omits it.
 */
package app.vehicle

import vehicle.mapping.DistanceUnit2

data class TripDistance(
    val distance: Double?,
    val distanceUnit: DistanceUnit2?
)

/*
 * Holds a trip duration as a raw number with an untranslated unit string.
 */
package app.vehicle

data class TripDuration(
    val duration: Long?,
    val durationUnit: String?
)

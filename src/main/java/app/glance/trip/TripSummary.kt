/*
 * Builds a trip summary from three composables called in a fixed order: the model name, the
 * duration row, then the time-distance row, all sharing the caller's responsiveSize.
 */
package app.glance.trip

import androidx.compose.runtime.Composable

@Composable
fun showTripSummary(
    responsiveSize: (Int) -> Float,
    modelName: String,
    distance: String,
    duration: String,
    distanceUnit : String,
    durationUnit : String,
    verticalSpacing : Int
) {
    showModelName(responsiveSize, modelName)
    // verticalSpacing goes only to this row; the units go to the next row, apart from their
    // values.
    DurationRow(responsiveSize, distance, duration, verticalSpacing)
    TimeDistanceRow(responsiveSize, distanceUnit, durationUnit)
}

/*
 * Composes the scan widget in three steps: the trip summary, then an optional faint divider, then
 * the last trip block. All positions and sizes are scaled through responsiveSize.
 */
package app.glance.trip

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width

@Composable
fun ScanWidget(
    responsiveSize: (Int) -> Float,
    tripName: String?,
    timeRemaining: String?,
    distanceRemaining: String?,
    destinationAddress: String?,
    arrivalTime: String?,
    distanceUnit: String?,
    durationUnit: String?,
    lastTripDistance: String?,
    lastTripDuration: String?,
    lastTripRideName: String?,
    maxLines: Int
) {
    // Each nullable trip field is turned into an empty string here, so showTripSummary never
    // receives null.
    showTripSummary(
        responsiveSize,
        tripName ?: "",
        timeRemaining ?: "",
        distanceRemaining ?: "",
        destinationAddress ?: "",
        arrivalTime ?: "",
        maxLines
    )

    // Thin divider line, drawn only when last trip data is incomplete
    if (lastTripDistance.isNullOrEmpty() || distanceUnit.isNullOrEmpty()) {
        // Only the distance and its unit are checked. A missing duration alone draws no divider,
        // while a distance of "12" with a null unit does draw it.
        Box(
            modifier = GlanceModifier.padding(start = responsiveSize(16).dp, top = responsiveSize(90).dp)
        ) {
            // The divider is a bar 123 wide and 1 high in white at 20% alpha, and its content
            // lambda draws nothing.
            Box(
                modifier = GlanceModifier
                    .width(responsiveSize(123).dp)
                    .height(responsiveSize(1).dp)
                    .cornerRadius(responsiveSize(4).dp)
                    .background(Color.White.copy(alpha = 0.2f)),
                content = ContentHolder.getContent()
            )
        }
    }

    // The units, distance and duration reach Render still nullable; only the ride name is
    // defaulted to an empty string.
    LastTripWidget.Render(
        responsiveSize ,
        distanceUnit,
        durationUnit,
        lastTripDistance,
        lastTripDuration ,
        lastTripRideName ?: ""
    )

}

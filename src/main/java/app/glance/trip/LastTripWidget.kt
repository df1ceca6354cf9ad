/*
 * Draws the text block of a last-trip widget: one or two label/value rows pushed down by a top
 * padding, then the time and date line from showLastTrip. Every dimension is passed through
 * responsiveSize before use. The single-row or two-row choice depends only on whether label and
 * labelFallback are both non-empty.
 */
package app.glance.trip

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.padding

object LastTripWidget {

    @Composable
    fun Render(
        responsiveSize: (Int) -> Float,
        labelFallback: String?,
        valueFallback: String?,
        label: String?,
        value: String?,
        lastTripTimeAndDate: String
    ) {
        // Both labels present: stack the two rows; otherwise merge them into a single row
        if (label.isNullOrEmpty() || labelFallback.isNullOrEmpty()) {
            // A single row is 16 high, so 107 of padding puts its bottom at 123. That matches the
            // stacked case: 85 + 16 + 6 + 16.
            Box(modifier = GlanceModifier.padding(top = responsiveSize(107).dp)) {
                TripInfoRow.Render(
                    responsiveSize = responsiveSize,
                    label = label,
                    value = value,
                    labelFallback = labelFallback,
                    valueFallback = valueFallback
                )
            }
        } else {
            Box(modifier = GlanceModifier.padding(top = responsiveSize(85).dp)) {
                Column {
                    // The fallbacks are nulled here so this row can show only the primary label
                    // and value.
                    TripInfoRow.Render(
                        responsiveSize = responsiveSize,
                        label = label,
                        value = value,
                        labelFallback = null,
                        valueFallback = null
                    )
                    Spacer(modifier = GlanceModifier.height(responsiveSize(6).dp))
                    // The primaries are nulled here so this second row shows only the fallback
                    // pair.
                    TripInfoRow.Render(
                        responsiveSize = responsiveSize,
                        label = null,
                        value = null,
                        labelFallback = labelFallback,
                        valueFallback = valueFallback
                    )
                }
            }
        }
        // This runs after either branch, so the time and date always follow the rows.
        showLastTrip(responsiveSize = responsiveSize, lastTripTimeAndDate = lastTripTimeAndDate)
    }
}

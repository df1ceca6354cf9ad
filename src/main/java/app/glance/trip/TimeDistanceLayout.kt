/*
 * Draws the distance unit and duration unit labels as bold white text, scaled to 12 through
 * responsiveSize, with each label in a box whose height is scaled 16. The labels use the same
 * start insets as the values in DurationRow.
 */
package app.glance.trip

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

@Composable
fun TimeDistanceRow(
    responsiveSize: (Int) -> Float,
    distanceUnit: String,
    durationUnit: String
) {
    // Start inset 16 matches the distance value in DurationRow, while the top inset of 59 against
    // 37 places the unit in a separate row.
    Box(
        modifier = GlanceModifier.padding(start = responsiveSize(16).dp, top = responsiveSize(59).dp)
    ) {
        Text(
            text = distanceUnit,
            modifier = GlanceModifier.height(responsiveSize(16).dp),
            style = TextStyle(
                color = ColorProvider(Color.White),
                fontSize = responsiveSize(12).sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
    // Start inset 78 matches the duration value column in DurationRow.
    Box(
        modifier = GlanceModifier.padding(start = responsiveSize(78).dp, top = responsiveSize(59).dp)
    ) {
        Text(
            text = durationUnit,
            modifier = GlanceModifier.height(responsiveSize(16).dp),
            style = TextStyle(
                color = ColorProvider(Color.White),
                fontSize = responsiveSize(12).sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}

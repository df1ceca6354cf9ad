/*
 * Places one line of faded white text, the caller's time-and-date string, at a fixed scaled offset
 * from the top-left corner.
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
import app.widget.ui.TextComponents

@Composable
fun showLastTrip(
    responsiveSize: (Int) -> Float,
    lastTripTimeAndDate: String
) {
    // Both offsets go through responsiveSize, so the text moves with the rest of the scaled
    // layout.
    Box(
        modifier = GlanceModifier.padding(start = responsiveSize(16).dp, top = responsiveSize(127).dp)
    ) {
        // Alpha 0.6f makes the text 60% opaque white; the box height uses base 12 while the font
        // uses base 10.
        TextComponents.styledText(
            lastTripTimeAndDate,
            fontSize = responsiveSize(10).sp,
            modifier = GlanceModifier.height(responsiveSize(12).dp),
            color = Color.White.copy(alpha = 0.6f)
        )
    }
}

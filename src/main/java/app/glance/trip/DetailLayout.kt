/*
 * Lays out the distance and duration values as two white text boxes at the same scaled top inset,
 * with every inset and font size passed through responsiveSize.
 */
package app.glance.trip

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.padding
import app.widget.ui.text

@Composable
fun DurationRow(
    responsiveSize: (Int) -> Float,
    distance: String,
    duration: String,
    maxLines : Int
) {
    Box(
        modifier = GlanceModifier.padding(start = responsiveSize(16).dp, top = responsiveSize(37).dp)
    ) {
        // maxLines is passed by position as text's second argument, so both values are cut at the
        // same line count.
        text(text = distance, maxLines, fontSize = responsiveSize(24).sp, color = Color.White)
    }
    Box(
        modifier = GlanceModifier.padding(start = responsiveSize(78).dp, top = responsiveSize(37).dp)
    ) {
        // Start inset 78 against 16 for distance puts the duration in its own column at the same
        // top inset of 37.
        text(text = duration, maxLines, fontSize = responsiveSize(24).sp, color = Color.White)
    }
}

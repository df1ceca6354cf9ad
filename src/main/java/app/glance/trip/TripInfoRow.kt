/*
 * Renders one row of white text: a label, a 3-wide gap, then a value, indented 16 from the start.
 * Each text shows its primary string, else its fallback, else an empty string. This lets callers
 * fill a row from either pair or from a mix of both.
 */
package app.glance.trip

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

object TripInfoRow {

    @Composable
    fun Render(
        responsiveSize: (Int) -> Float,
        label: String? = null,
        value: String? = null,
        labelFallback: String? = null,
        valueFallback: String? = null
    ) {
        // The row is 16 high, which matches the label text box, and the smaller value text is
        // placed inside it.
        val rowModifier = GlanceModifier
            .height(responsiveSize(16).dp)
            .fillMaxWidth()
            .padding(start = responsiveSize(16).dp)

        Row(modifier = rowModifier) {
            // The label uses 12 sp text in a 16-high box, while the value below uses 10 sp in a
            // 12-high box.
            Text(
                text = label ?: labelFallback ?: "",
                modifier = GlanceModifier.height(responsiveSize(16).dp),
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = responsiveSize(12).sp
                )
            )
            Spacer(modifier = GlanceModifier.width(responsiveSize(3).dp))
            // The value is resolved separately from the label. For example, label "A", value null
            // and valueFallback "5" render as "A 5".
            Text(
                text = value ?: valueFallback ?: "",
                modifier = GlanceModifier.height(responsiveSize(12).dp),
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = responsiveSize(10).sp
                )
            )
        }
    }
}

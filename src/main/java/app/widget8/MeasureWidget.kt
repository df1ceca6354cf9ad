/*
 * Lays out a measurement block: a small line showing value, then a bottom-aligned row with a large
 * label and a small unit beside it. Null inputs are replaced by placeholders, "--" for value and
 * label and "km" for unit. Every size goes through responsiveSize. measurement builds the column
 * and passes the row contents to unitRow, which needs a RowScope receiver.
 */
package app.widget8

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.widget.ui.TextComponents

@Composable
fun measurement(
    responsiveSize: (base: Int) -> Float,
    value: String?,
    label: String?,
    unit: String?,
    maxLines: Int
) {
    // Only the start edge is padded, so both lines begin 16 scaled units from the left.
    Column(
        GlanceModifier.padding(start = responsiveSize(16).dp)
    ) {
        Spacer(modifier = GlanceModifier.height(responsiveSize(16).dp))
        // value falls back to "--" only when it is null, so an empty string is passed through.
        // maxLines is fixed at 1 here, and the caller's maxLines applies only to the label.
        TextComponents.showText(
            value ?: "--",
            null,
            responsiveSize(12).sp,
            GlanceModifier.height(responsiveSize(16).dp),
            Color.White,
            maxLines = 1
        )
        Spacer(modifier = GlanceModifier.height(responsiveSize(1).dp))
        // The row has a fixed height of 41 scaled units with bottom alignment, so label and unit
        // share a bottom edge even though the label font is 44.
        Row(
            modifier = GlanceModifier.height(responsiveSize(41).dp),
            verticalAlignment = Alignment.Bottom
        ) {
            unitRow(responsiveSize, label, unit, maxLines)
        }
    }
}

@Composable
private fun RowScope.unitRow(
    responsiveSize: (base: Int) -> Float,
    label: String?,
    unit: String?,
    maxLines: Int
) {
    // label becomes "--" when null or empty, but the extra 8-unit top padding applies only when
    // label is null. An empty label gets no padding.
    TextComponents.showText(
        if (label.isNullOrEmpty()) "--" else label,
        maxLines,
        responsiveSize(44).sp,
        GlanceModifier
            .fillMaxHeight()
            .padding(
                top = if (label == null) responsiveSize(8).dp else 0.dp
            ),
        Color.White
    )
    // A null unit shows "km" with a 7-unit start gap. Any supplied unit, even an empty one, uses
    // 6.
    Text(
        text = unit ?: "km",
        modifier = GlanceModifier.padding(start = if (unit == null) responsiveSize(7).dp else responsiveSize(6).dp),
        style = TextStyle(
            color = ColorProvider(Color.White),
            fontSize = responsiveSize(12).sp,
            fontWeight = FontWeight.Bold
        )
    )
}

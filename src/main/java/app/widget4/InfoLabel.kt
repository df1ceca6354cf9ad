/*
 * Shows a column 123 units wide, padded 16 units from the start and 19 from the top. It holds a
 * fixed title from the string resources, an 8-unit gap, and then an optional label limited to
 * maxLines lines. All sizes, including the text sizes, are base units scaled through
 * responsiveSize.
 */
package app.widget4

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import app.strings.StringIds
import app.widget.ui.TextComponents

@Composable
fun showInfo(
    responsiveSize: (Int) -> Float,
    label: String?,
    maxLines: Int
) {
    Column(
        modifier = GlanceModifier
            .width(responsiveSize(123).dp)
            .padding(
                start = responsiveSize(16).dp,
                top = responsiveSize(19).dp
            )
    ) {

        // The title is looked up from resources through the current Glance context each time this
        // composes, so it follows the device locale.
        TextComponents.showText(
            text = LocalContext.current.getString(StringIds.infoTitle),
            fontSize = responsiveSize(10).sp,
            color = Color.White,
            fontWeight = FontWeight.Normal
        )

        Spacer(modifier = GlanceModifier.height(responsiveSize(8).dp))

        // A null label drops only this text. The title and spacer above it still render unchanged,
        // and maxLines applies to the label alone.
        if (label != null)
            TextComponents.showText(
                text = label,
                maxLines = maxLines,
                fontSize = responsiveSize(14).sp,
                color = Color.White,
                fontWeight = FontWeight.Medium
            )
    }
}

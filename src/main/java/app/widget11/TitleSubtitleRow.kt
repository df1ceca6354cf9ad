/*
 * Renders a white title and subtitle side by side. The title uses responsive size 12, the subtitle
 * 10, and a responsive spacer of 3 sits between them.
 */
package app.widget11

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceComposable
import androidx.glance.GlanceModifier
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

/**
 * Holds the texts and the sizing function, so drawRow needs only a RowScope receiver and must be
 * called from inside a Row.
 */
class TitleSubtitleRow(private val title: String?, private val responsiveSize: (Int) -> Float, private val subtitle: String?) {

    @Composable
    @GlanceComposable
    fun RowScope.drawRow() {
        Text(
            text = title ?: "",
            style = TextStyle(
                color = ColorProvider(Color.White),
                fontSize = responsiveSize(12).sp,
            )
        )
        // The spacer is drawn even when either text is null, so the gap stays.
        Spacer(modifier = GlanceModifier.width(responsiveSize(3).dp))
        Text(
            text = subtitle ?: "",
            style = TextStyle(color = ColorProvider(Color.White),
                fontSize = responsiveSize(10).sp)
        )
    }

}

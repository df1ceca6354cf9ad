/*
 * Draws the same white title, spacer and subtitle as TitleSubtitleRow. drawPanel uses it for the
 * pair in the fixed-width, center-end aligned Box, so the placement comes from that container
 * rather than from this class.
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
 * drawRow is a RowScope extension, so callers bring an instance into scope with run before calling
 * it within a Row.
 */
class TitleSubtitleRowEnd(private val title: String?, private val responsiveSize: (Int) -> Float, private val subtitle: String?) {

    @Composable
    @GlanceComposable
    fun RowScope.drawRow(){
            Text(
                text = title ?: "",
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = responsiveSize(12).sp,
                )
            )
            // Emitted even when a text is null, leaving a fixed gap after the title.
            Spacer(modifier = GlanceModifier.width(responsiveSize(3).dp))
            Text(
                text = subtitle ?: "",
                style = TextStyle(color = ColorProvider(Color.White),
                    fontSize = responsiveSize(10).sp)
            )
        }
}

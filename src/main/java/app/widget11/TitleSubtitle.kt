/*
 * Draws the title and subtitle on one line at the same top offset, the title at start 16 and the
 * subtitle at start 106, with all sizes scaled through responsiveSize. The title is limited to one
 * line and 81 units wide, so it ends at 97, before the subtitle column. A null title or subtitle
 * is shown as empty text.
 */
package app.widget11

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.widget.ui.TextComponents

/**
 * Rend le titre et sous-titre
 */
@Composable
fun renderTitleSubtitle(
    responsiveSize: (Int) -> Float,
    title: String?,
    subtitle: String?
) {
	   Box(
       modifier = GlanceModifier
           .padding(start = responsiveSize(16).dp, top = responsiveSize(16).dp)
   	) {
    			// The scaled float width is converted to Int by truncation before being passed as
    			// maxWidth.
    			TextComponents.boundedText(
    				text = title ?: "",
    				fontSize = responsiveSize(12).sp,
    				color = Color.White,
    				fontWeight = 1,
    				maxLines = 1,
    				maxWidth = responsiveSize(81).toInt()
    					)
    	}
    
    // Sous-titre
    Box(
        modifier = GlanceModifier
            .padding(start = responsiveSize(106).dp, top = responsiveSize(16).dp)
    ) {
        // The subtitle has no line or width limit, so long text is not bounded here.
        Text(
            text = subtitle ?: "",
            style = TextStyle(
                color = ColorProvider(Color.White),
                fontSize = responsiveSize(10).sp
            )
        )
    }
}

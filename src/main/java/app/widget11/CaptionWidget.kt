/*
 * Draws one caption line in a Glance widget. A null title shows as empty text, and the padding and
 * font size all go through the caller's responsiveSize function.
 */
package app.widget11

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceComposable
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.padding

import app.widget.ui.TextComponents

@Composable
@GlanceComposable
fun drawCaption(responsiveSize: (Int) -> Float, title: String?){
    // Only the top offset is kept in a local; the start padding is computed inline.
    val padding1 = responsiveSize(129)
    Box(modifier = GlanceModifier.padding(start = responsiveSize(16).dp, top = padding1.dp),
        ) {
        TextComponents.StyledText(
            text = title ?: "",
            fontSize = responsiveSize(10).sp,
            color = Color.White.copy(alpha = 0.6f)
        )
    }
}

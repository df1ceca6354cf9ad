/*
 * Lays out two title/subtitle pairs at the same top offset. One starts at the start padding; the
 * other sits in a fixed-width Box aligned center-end, which pushes its text toward the right. Each
 * pair is drawn by a helper class whose RowScope extension runs inside its Row.
 */
package app.widget11

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceComposable
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.padding
import androidx.glance.layout.width

@Composable
@GlanceComposable
fun drawPanel(responsiveSize: (Int) -> Float, title: String?, subtitle: String?, titleEnd: String?, subtitleEnd: String?){
    val padding1 = responsiveSize(107)
    Box(modifier = GlanceModifier.padding(start = responsiveSize(16).dp, top = padding1.dp)){
        Row{
            // run makes the helper the receiver, so its RowScope extension drawRow can be called
            // inside the Row lambda.
            TitleSubtitleRow(title, responsiveSize, subtitle).run { drawRow() }
        }
    }
    // The two Boxes are emitted as siblings, so how they stack or overlap depends on the caller's
    // container.
    Box(modifier = GlanceModifier.padding(top = responsiveSize(107).dp, end = responsiveSize(16).dp)
        .width(responsiveSize(155).dp),
        contentAlignment = Alignment.CenterEnd) {
        Row{
            TitleSubtitleRowEnd(titleEnd, responsiveSize, subtitleEnd).run { drawRow() }
        }
    }
}

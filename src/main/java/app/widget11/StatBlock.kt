/*
 * Draws one stat in a Glance widget: a large white value, an optional smaller percent sign beside
 * it, and a small caption. Every size goes through responsiveSize, which turns a base number into
 * the scaled value used as dp or sp.
 */
package app.widget11

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.padding
import androidx.glance.unit.ColorProvider
import app.widget.ui.styledText

object StatBlock {
    @Composable
    fun statBlock(
        responsiveSize: (Int) -> Float,
        maxChars: Int,
        label: String?,
        labelSuffix: String?,
        highlightSuffix: Boolean?
    ) {
        // Both boxes are emitted side by side and differ only in top padding (37 and 76 scaled
        // units). The caption sits below the value only if the caller's container overlays them.
        Box(modifier = GlanceModifier.padding(start = responsiveSize(16).dp, top = responsiveSize(37).dp)) {
            // Bottom alignment lines the 24-sp sign up with the bottom edge of the 44-sp value.
            Row(verticalAlignment = Alignment.Bottom) {
                // A null label renders as empty text.
                styledText(
                    text = label ?: "",
                    maxChars = maxChars,
                    fontSize = responsiveSize(44).sp,
                    color = Color.White
                )
                // Only an explicit true shows the sign; both null and false hide it.
                if (highlightSuffix == true) {
                    // An 8-unit scaled gap separates the value from the sign.
                    Spacer(modifier = GlanceModifier.padding(start = responsiveSize(8).dp))
                    styledText(
                        text = "%",
                        maxChars = maxChars,
                        fontSize = responsiveSize(24).sp,
                        color = Color.White
                    )
                }
            }
        }
        Box(modifier = GlanceModifier.padding(start = responsiveSize(16).dp, top = responsiveSize(76).dp)) {
            // The caption uses Glance Text directly, so maxChars does not limit it. A null
            // labelSuffix shows empty text.
            androidx.glance.text.Text(
                text = labelSuffix ?: "",
                style = androidx.glance.text.TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = responsiveSize(12).sp
                )
            )
        }
    }

}

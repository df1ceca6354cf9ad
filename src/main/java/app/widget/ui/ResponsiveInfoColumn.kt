/*
 * Shows a label above a value in small white text at 60% opacity, with a scaled gap between them.
 * The column is offset from the top-start corner by scaled design distances. A missing label or
 * value shows "--" instead, so the two-row layout keeps its shape.
 */
package app.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.padding

@Composable
internal fun showResponsiveInfo(
    responsiveSize: (Int) -> Float,
    label: String?,
    value: String?,
) {

    // For example, a responsiveSize that doubles its input places the column 32 dp from the start
    // and 246 dp from the top, with a 6 dp gap.
    Box(
        modifier =
            GlanceModifier.padding(start = responsiveSize(16).dp, top = responsiveSize(123).dp)
    ) {
        Column {
            showText(
                text = label ?: "--",
                fontSize = responsiveSize(10).sp,
                textColor = Color.White.copy(alpha = 0.6f),
                horizontalLessSpace = false,
            )
            Spacer(modifier = GlanceModifier.height(responsiveSize(3).dp))
            showText(
                text = value ?: "--",
                fontSize = responsiveSize(10).sp,
                textColor = Color.White.copy(alpha = 0.6f),
                horizontalLessSpace = false,
            )
        }
    }

}

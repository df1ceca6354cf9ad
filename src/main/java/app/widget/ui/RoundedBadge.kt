/*
 * Draws a solid rounded rectangle of the given width, height and corner radius, shifted from the
 * top-start corner by the two padding values. Sizes are taken as raw dp numbers, with no scaling.
 * The default fill is white at 20% opacity.
 */
package app.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width

object RoundedBadge {
@Composable
internal fun showBadge(
    horizontalPadding: Float,
    verticalPadding: Float,
    width: Float,
    height: Float,
    cornerRadius: Float,
    color: androidx.compose.ui.graphics.Color = Color.White.copy(alpha = 0.20f),
) {

    // The padding sits on an outer Box, so it moves the badge rather than enlarging its colored
    // area.
    Box(
        modifier = GlanceModifier.padding(
            start = horizontalPadding.dp,
            top = verticalPadding.dp
        )
    ) {

        Box(
            modifier = GlanceModifier.width(width.dp).height(height.dp).cornerRadius(cornerRadius.dp)
                .background(color), content = {})

    }

}
}

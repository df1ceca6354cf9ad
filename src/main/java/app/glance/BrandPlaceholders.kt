/*
 * Draws translucent white blocks as a placeholder layout, inset from the top-left and shaped by
 * brand. Every dimension is a design number passed through responsiveSize and then turned into dp,
 * so the caller's scaling sets the actual size. The primary brand gets two stacked bars with small
 * corner radii, and every other brand gets one rounded bar.
 */
package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import app.vehicle.Brand

@Composable
fun brandPlaceholder(brandType: Brand, responsiveSize: (Int) -> Float) {
    // Only this one Brand value counts as primary, and every other value takes the single-bar
    // branch.
    val isPrimaryBrand = brandType == Brand.BmwBrand

    Column(
        modifier = GlanceModifier.fillMaxSize()
            .padding(
                start = responsiveSize(16).dp,
                top = responsiveSize(55).dp,
                end = 0.dp,
                bottom = 0.dp
            )
    ) {
        androidx.glance.layout.Box(
            modifier = GlanceModifier
                .background(Color.White.copy(alpha = 0.2f))
                .cornerRadius(responsiveSize(if (isPrimaryBrand) 6 else 56).dp)
                .size(width = responsiveSize(98).dp, height = responsiveSize(42).dp)
        ) {}

        if (isPrimaryBrand) {
            // A 6-unit gap separates the first bar from a wider 168-unit second bar, which only
            // the primary brand shows.
            Spacer(modifier = GlanceModifier.height(responsiveSize(6).dp))

            androidx.glance.layout.Box(
                modifier = GlanceModifier
                    .background(Color.White.copy(alpha = 0.2f))
                    .cornerRadius(responsiveSize(6).dp)
                    .size(width = responsiveSize(168).dp, height = responsiveSize(42).dp)
            ) {}
        }
    }
}

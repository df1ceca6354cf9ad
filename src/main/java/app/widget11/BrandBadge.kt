/*
 * Draws a thin horizontal status bar in a Glance widget, offset from the top-left by padding, with
 * every size passed through responsiveSize so the bar scales with the widget. When
 * brandBadgeCompact is true, brandBadge100 picks the look: an empty bar at 0, a full bar at 100
 * whose colour depends on the brand, and otherwise two segments whose widths come from
 * brandBadge100 and brandBadge0. A false or null flag gives a fainter, thinner placeholder bar in
 * the same spot.
 */
package app.widget11

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import app.vehicle.Brand
import app.theme.ColorId
import app.theme.ColorResource

/**
 * Rend la barre brand avec couleurs adaptées à la marque
 */
@Composable
fun renderBrandBadge(
    responsiveSize: (Int) -> Float,
    brandBadgeCompact: Boolean?,
    brandBadge100: Int?,
    brandBadge0: Int?,
    brand: Brand
) {
    // Only an explicit true selects the state bar; a null flag is treated like false and falls
    // through to the placeholder branch.
    if (brandBadgeCompact == true) {
        Box(
            modifier = GlanceModifier
                .padding(start = responsiveSize(16).dp, top = responsiveSize(99).dp)
        ) {
            // brandBadge100 acts both as the case selector and, in the else branch, as a width in
            // responsiveSize units; a null value lands in else and yields a zero-width filled
            // segment.
            when (brandBadge100) {
                0 -> {
                    Box(
                        modifier = GlanceModifier
                            .background(ImageProvider(ColorId.barEmpty))
                            .width(responsiveSize(123).dp)
                            .height(responsiveSize(2).dp)
                            .cornerRadius(responsiveSize(4).dp)
                    ) {}
                }

                100 -> {
                    // BmwBrand gets the brand full-bar image, while every other brand gets plain
                    // white.
                    if (brand == Brand.BmwBrand) {
                        Box(
                            modifier = GlanceModifier
                                .background(ImageProvider(ColorId.barFullBrand))
                                .width(responsiveSize(123).dp)
                                .height(responsiveSize(2).dp)
                                .cornerRadius(responsiveSize(4).dp)
                        ) {}
                    } else {
                        // Autres marques : blanc
                        Box(
                            modifier = GlanceModifier
                                .background(Color.White)
                                .width(responsiveSize(123).dp)
                                .height(responsiveSize(2).dp)
                                .cornerRadius(responsiveSize(4).dp)
                        ) {}
                    }
                }

                else -> {
                    // Deux segments : partie remplie puis partie restante
                    Row {
                        // Segment widths are taken as given, for example 60 and 61 give 60 + 2 +
                        // 61 = 123 units, the full bar width, but nothing here enforces that sum;
                        // unlike the single bars, the segments have no corner radius.
                        Box(
                            modifier = GlanceModifier
                                .background(ImageProvider(if (brand == Brand.BmwBrand) ColorResource.segmentBrand else ColorResource.segmentDefault))
                                .width(responsiveSize(brandBadge100 ?: 0).dp)
                                .height(responsiveSize(2).dp)
                                ) {}
                        Spacer(modifier = GlanceModifier.width(responsiveSize(2).dp))
                        Box(
                            modifier = GlanceModifier
                                .background(ImageProvider(ColorResource.segmentRest))
                                .width(responsiveSize(brandBadge0 ?: 0).dp)
                                .height(responsiveSize(2).dp)
                        ) {}
                    }                  
                }
            }
        }
    } else {
        // Uses the same top 99 and start 16 offset as the compact branch, so both states sit at
        // the same place, but the bar is 1 unit high instead of 2 and white at 20% alpha.
        Box(
            modifier = GlanceModifier
                .padding(top = responsiveSize(99).dp, start = responsiveSize(16).dp)
        ) {
            Box(
                modifier = GlanceModifier
                    .width(responsiveSize(123).dp)
                    .height(responsiveSize(1).dp)
                    .cornerRadius(responsiveSize(4).dp)
                    .background(Color.White.copy(alpha = 0.2f))
		            ) {}
		        }    
    }
}

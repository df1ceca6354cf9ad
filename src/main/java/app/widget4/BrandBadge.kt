/*
 * Draws a single-line white text badge in a 139 by 67 unit box inset from the top-start corner.
 * Every size goes through the caller's responsiveSize, so the whole badge scales with it.
 */
package app.widget4

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import app.vehicle.Brand
import app.widget.ui.TextComponents

@Composable
fun BrandBadge(
    responsiveSize: (Int) -> Float,
    allGoodText: String,
    iconSize: Int = 70,
    textSize: Int,
    brand: Brand
) {

    Box(
        GlanceModifier
            .padding(
                start = responsiveSize(if (brand == Brand.BmwBrand) 15 else 16).dp,
                top = responsiveSize(if (brand == Brand.BmwBrand) 12 else 16).dp
            )
    ) {
        Box(
            GlanceModifier
                .height(responsiveSize(67).dp)
                .width(responsiveSize(139).dp)
        ) {
            TextComponents.styledText(
                text = allGoodText,
                textSize = textSize,
                color = Color.White,
                maxLines = 1,
                width = (responsiveSize(139)).toInt(),
                textFactor = 0.15f,
                textSize1 = responsiveSize(iconSize),
                textSize2 = responsiveSize(30).sp
            )
        }
    }
}

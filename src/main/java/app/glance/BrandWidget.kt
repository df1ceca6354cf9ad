/*
 * Two Glance composables each lay out one full-size, padded row of a widget: BrandIndicator draws
 * two translucent white bars, and NameAndTime draws a name and a time in white text. Both take
 * responsiveSize, which turns a design value into a Float that is then used as dp or sp, so every
 * padding, radius, size and font size scales through the same function. In each row, a weighted
 * Spacer between the two items takes the leftover width, pushing the first item to the start and
 * the second to the end.
 */
package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import app.vehicle.Brand
import app.widget.ui.styledText

@Composable
fun BrandIndicator(brandType: Brand, responsiveSize: (Int) -> Float) {
    // Only one Brand value selects the primary shape, with radius 6 instead of 56 and a second bar
    // of 80 by 12 instead of 78 by 15, all before scaling.
    val isPrimaryBrand = brandType == Brand.BmwBrand
    Row(
        modifier = GlanceModifier.fillMaxSize().padding(responsiveSize(16).dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // First dash
        Box(modifier = GlanceModifier
            .background(Color.White.copy(alpha = 0.2f))
            .cornerRadius(responsiveSize(if (isPrimaryBrand) 6 else 56).dp)
            .size(
                width = responsiveSize(70).dp,
                height = responsiveSize(15).dp,
            ),
            content = {})

        Spacer(modifier = GlanceModifier.defaultWeight())

        // Second dash
        Box(modifier = GlanceModifier
            .background(Color.White.copy(alpha = 0.2f))
            .cornerRadius(responsiveSize(if (isPrimaryBrand) 6 else 56).dp)
            .size(
                width = responsiveSize(if (isPrimaryBrand) 80 else 78).dp,
                height = responsiveSize(if (isPrimaryBrand) 12 else 15).dp,
            ),
            content = {})
    }
}

@Composable
fun NameAndTime(responsiveSize: (Int) -> Float, name: String, time: String) {
    Row(
        modifier = GlanceModifier.fillMaxSize().padding(responsiveSize(16).dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Name
        styledText(
            text = name,
            fontColor = Color.White,
            fontSize = responsiveSize(12).sp,
        )
        Spacer(modifier = GlanceModifier.defaultWeight())
        // Time
        styledText(
            text = time,
            fontColor = Color.White,
            fontSize = responsiveSize(10).sp,
        )
    }
}

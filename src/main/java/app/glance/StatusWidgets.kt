/*
 * Renders the text in the widget body as either a single free-form message or a two-line issues
 * summary made of a label and a count. Both go through widgetText with sizes scaled by
 * responsiveSize, white as the default colour and a 297-unit maximum width. The message takes its
 * text size from the caller, while the summary fixes it at 14.
 */
package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import app.res.ResourceIds
import app.res.StringIds
import app.vehicle.Brand
import app.widget.ui.widgetText

@Composable
fun contentMessage(responsiveSize: (Int) -> Float, textSize: Int, content: String, brand: Brand) {
    // The top padding here is 50 units, five less than the other layouts, with equal 16-unit side
    // insets.
    androidx.glance.layout.Box(
        modifier = GlanceModifier.fillMaxSize()
            .padding(
                start = responsiveSize(16).dp,
                top = responsiveSize(50).dp,
                end = responsiveSize(16).dp,
                bottom = 0.dp
            )
    ) {
        widgetText(
            text = content,
            resIdColour = if (brand == Brand.BmwBrand) {
                ResourceIds.primaryBrandAccent
            } else {
                ResourceIds.contentAccent
            },
            textSize = responsiveSize(textSize).sp,
            defaultTextColor = Color.White,
            typefaceStyle = 1,
            lineSpacingMultipler = if (brand == Brand.BmwBrand) {
                0.65f
            } else {
                0.75f
            },
            maxWidth = responsiveSize(297).toInt()
        )
    }
}

@Composable
fun issuesSummary(responsiveSize: (Int) -> Float, issuesCount: String, brand: Brand) {
    Column(
        modifier = GlanceModifier.fillMaxSize()
            .padding(
                start = responsiveSize(16).dp,
                top = responsiveSize(55).dp,
                end = responsiveSize(16).dp,
                bottom = 0.dp
            )
    ) {
        // The context comes from the Glance composition, so the label text is read from string
        // resources.
        val context = LocalContext.current

        // The label passes no colour resource and uses typefaceStyle 0, unlike the count below it.
        widgetText(
            text = context.getString(StringIds.issuesLabel),
            textSize = responsiveSize(14).sp,
            defaultTextColor = Color.White,
            typefaceStyle = 0,
            maxWidth = responsiveSize(297).toInt()
        )

        widgetText(
            text = issuesCount,
            resIdColour = if (brand == Brand.BmwBrand) ResourceIds.primaryBrandAccent else ResourceIds.issuesCountAccent,
            textSize = responsiveSize(14).sp,
            defaultTextColor = Color.White,
            typefaceStyle = 1,
            maxWidth = responsiveSize(297).toInt()
        )
    }
}

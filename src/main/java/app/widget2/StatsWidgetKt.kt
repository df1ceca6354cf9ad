/*
 * Builds Glance home-screen widget pieces: a translucent rounded placeholder bar, and a tappable
 * pill-shaped card that opens a deep link in this app's package. The card shows an optional icon,
 * a mileage label and a row of optional stat texts. Every dimension and font size passes through
 * the caller's responsiveSize function, so one set of design numbers is scaled for each widget.
 * clickableCard sets up the intent, then nests padding, the rounded background and a content row,
 * ending with drawStatsRow.
 */
package app.widget2

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.di.ServiceContainer
import app.glance.showStyledText
import app.image.decodeBitmap
import app.theme.ResourceIds

/**
 * Renders each nullable part only when it is non-null. Value and note use size 24 with true and
 * the accent resource, while unit, tag and footer use size 14 with false.
 */
@Composable
private fun drawStatsRow(
    responsiveSize: (Int) -> Float,
    header: String?,
    value: String?,
    unit: String?,
    tag: String?,
    note: String?,
    footer: String?,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        header?.let {
            Text(
                text = it,
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = responsiveSize(14).sp,
                )
            )
            Spacer(modifier = GlanceModifier.width(responsiveSize(2).dp))
        }

        // Bottom alignment gives the 14-size texts the same bottom edge as the 24-size value and
        // note next to them.
        Row(verticalAlignment = Alignment.Bottom) {
            value?.also { showStyledText(it, responsiveSize(24).sp, true, ResourceIds.accent) }
            // The spacers are unconditional, so a null part still leaves its gap, and a row with
            // everything null is just 2+4+4+2 = 12 scaled units of empty width.
            Spacer(modifier = GlanceModifier.width(responsiveSize(2).dp))
            unit?.also { showStyledText(it, responsiveSize(14).sp, false) }
            Spacer(modifier = GlanceModifier.width(responsiveSize(4).dp))
            tag?.also { showStyledText(it, responsiveSize(14).sp, false) }
            Spacer(modifier = GlanceModifier.width(responsiveSize(4).dp))
            note?.also { showStyledText(it, responsiveSize(24).sp, true, ResourceIds.accent) }
            Spacer(modifier = GlanceModifier.width(responsiveSize(2).dp))
            footer?.also { showStyledText(it, responsiveSize(14).sp, false) }
        }
    }
}

/**
 * Draws a 297x56 box at 20% white with no content, using the same outer padding as clickableCard
 * so it occupies the card's position.
 */
@Composable
fun backdropBox(responsiveSize: (Int) -> Float) {
    Box(
        modifier = GlanceModifier.padding(
            start = responsiveSize(16).dp,
            top = responsiveSize(11).dp,
            end = responsiveSize(16).dp
        )
    ) {
        Box(
            modifier = GlanceModifier
                .size(width = responsiveSize(297).dp, height = responsiveSize(56).dp)
                .background(Color.White.copy(alpha = 0.2f))
                .cornerRadius(responsiveSize(100).dp)
        ) {

        }

    }
}

@Composable
fun clickableCard(
    responsiveSize: (Int) -> Float,
    iconBytes: ByteArray?,
    mileageText: String,
    header: String?,
    value: String?,
    unit: String?,
    tag: String?,
    note: String?,
    footer: String?,
    deepLink: String,
) {
    // FLAG_ACTIVITY_NEW_TASK is needed because the widget starts the activity from outside any
    // activity task. setPackage limits resolution of the deep link to this app's own package.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        setPackage(ServiceContainer.contextProvider().packageName)
    }

    Box(
        modifier = GlanceModifier.padding(
            start = responsiveSize(16).dp,
            top = responsiveSize(11).dp,
            end = responsiveSize(16).dp,
        )
    ) {
        // The corner radius of 28 is half the height of 56 in design units, which gives the card
        // its pill shape.
        Box(
            modifier = GlanceModifier.height(responsiveSize(56).dp)
                .fillMaxWidth()
                .background(Color.White.copy(alpha = 0.15f))
                .cornerRadius(responsiveSize(28).dp)
                .clickable(actionStartActivity(intent)),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = GlanceModifier.fillMaxSize()
                    .padding(
                        start = responsiveSize(16).dp,
                        end = responsiveSize(16).dp,
                    )
            ) {
                // Without an icon, a 28-unit spacer stands in for the 24-unit image plus its
                // 4-unit end padding, so the mileage text starts at the same x position either
                // way.
                if (iconBytes == null) {
                    Spacer(modifier = GlanceModifier.width(responsiveSize(28).dp))
                } else {
                    // The bytes are decoded again on every composition of the card.
                    val bmp = iconBytes.decodeBitmap()
                    Image(
                        provider = ImageProvider(bmp),
                        contentDescription = "",
                        modifier = GlanceModifier.size(responsiveSize(24).dp).padding(
                            end = responsiveSize(4).dp
                        )
                    )
                }
                // defaultWeight lets the label take all leftover width, which pushes the stats row
                // against the card's end padding.
                Text(
                    mileageText, modifier = GlanceModifier.defaultWeight(),
                    style = TextStyle(
                        color = ColorProvider(Color.White),
                        fontSize = responsiveSize(12).sp
                    )
                )
                drawStatsRow(responsiveSize, header, value, unit, tag, note, footer)
            }
        }
    }
}

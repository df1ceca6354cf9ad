/*
 * Draws a mileage card for a Glance app widget: a translucent rounded panel holding a progress-bar
 * image, an optional icon, a caption and a row of trip figures, where a tap opens a deep link.
 * MileageCard builds the tap intent, then lays out ProgressImage and MileageRow inside a padded,
 * clickable box. Every dimension passes through the caller's responsiveSize function, so one set
 * of design numbers adapts to however the caller maps them. ProgressBackground draws a second
 * translucent box of the same 297 by 66 size at 20% white, with a top inset of 7 instead of the
 * card's 9.
 */
package app.widget

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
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
import app.resources.ResourceIds

@Composable
fun ProgressBackground(responsiveSize: (Int) -> Float) {
    Box(
        modifier = GlanceModifier.padding(
            start = responsiveSize(16).dp,
            top = responsiveSize(7).dp,
            end = responsiveSize(16).dp
        )
    ) {
        Box(
            modifier = GlanceModifier
                .size(
                    width = responsiveSize(297).dp,
                    height = responsiveSize(66).dp
                )
                .background(Color.White.copy(alpha = 0.2f))
                .cornerRadius(responsiveSize(6).dp)
        ) {
        }
    }
}

@Composable
fun MileageCard(
    responsiveSize: (Int) -> Float,
    mileageProgressBar: ByteArray,
    mileageIcon: ByteArray?,
    mileageText: String,
    lead: String?,
    primaryValue: String?,
    primaryUnit: String?,
    middleLabel: String?,
    secondaryValue: String?,
    secondaryUnit: String?,
    deepLink: String
) {
    // Uri.parse does not validate its input, so a malformed deepLink still builds an intent and
    // fails only when the activity is started.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).apply {
        // A widget launches from outside any activity, so NEW_TASK is required. CLEAR_TOP removes
        // activities above an existing instance of the target instead of stacking a duplicate.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Pinning the package limits resolution of the VIEW intent to this app, so other apps that
        // handle the same URI are not offered.
        this.`package` = ServiceContainer.contextProvider().packageName
    }
    Box(
        modifier = GlanceModifier.padding(
            start = responsiveSize(16).dp,
            top = responsiveSize(9).dp,
            end = responsiveSize(16).dp
        )
    ) {
        // The 10% white fill is lighter than ProgressBackground's 20%, and only this box carries
        // the click action, so the whole card is the tap target.
        Box(
            modifier = GlanceModifier
                .size(
                    width = responsiveSize(297).dp,
                    height = responsiveSize(66).dp
                )
                .background(Color.White.copy(alpha = 0.1f))
                .cornerRadius(responsiveSize(6).dp)
                .clickable(
                    onClick = actionStartActivity(intent)
                )
        ) {
            Column(
                modifier = GlanceModifier.padding(
                    start = responsiveSize(12).dp,
                    top = responsiveSize(16).dp,
                    end = responsiveSize(12).dp,
                    bottom = responsiveSize(12).dp
                )
            ) {
                // 进度条显示放这里
                ProgressImage(responsiveSize(8).toInt(), mileageProgressBar)

                Row(
                    modifier = GlanceModifier
                        .fillMaxSize()
                        .padding(top = responsiveSize(10).dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // When there is no icon, a spacer holds a fixed slot so the caption does not
                    // slide to the row's left edge.
                    if(mileageIcon == null){
                        Spacer(GlanceModifier.width(responsiveSize(28).dp))
                    }else{
                        Image(
                            provider = ImageProvider(mileageIcon.decodeBitmap()),
                            contentDescription = "",
                            modifier = GlanceModifier
                                .size(responsiveSize(24).dp)
                                .padding(end = responsiveSize(4).dp)
                        )
                    }

                    Text(
                        text = mileageText,
                        modifier = GlanceModifier.defaultWeight(),
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = responsiveSize(12).sp
                        )
                    )
                    // 行程信息显示放这里
                    MileageRow(
                        responsiveSize,
                        lead,
                        primaryValue,
                        primaryUnit,
                        middleLabel,
                        secondaryValue,
                        secondaryUnit
                    )
                }
            }
        }
    }
}


@Composable
private fun ProgressImage(height: Int, bytes: ByteArray) {
    // The bitmap is decoded from the raw bytes on every composition, and fillMaxWidth stretches it
    // across the column while the height stays fixed.
    Image(
        provider = ImageProvider(bytes.decodeBitmap()),
        contentDescription = "",
        modifier = GlanceModifier.height(height.dp).fillMaxWidth()
    )
}


@Composable
private fun MileageRow(
    responsiveSize: (Int) -> Float,
    lead: String?,
    primaryValue: String?,
    primaryUnit: String?,
    middleLabel: String?,
    secondaryValue: String?,
    secondaryUnit: String?
) {
    // Each text piece is shown only when its argument is non-null. The spacers between them are
    // always emitted, so if every argument is null the row still reserves 2+4+4+2 = 12 scaled
    // units of blank width.
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The lead label sits outside the bottom-aligned inner row, so it is centred vertically
        // rather than aligned to a baseline.
        if (lead != null) {
            Text(
                text = lead,
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = responsiveSize(14).sp
                )
            )
            Spacer(GlanceModifier.width(responsiveSize(2).dp))
        }
        // Bottom alignment lines up the 14-size units and label with the bottoms of the larger
        // 24-size bold values.
        Row(verticalAlignment = Alignment.Bottom) {
            if (primaryValue != null) {
                showStyledText(
                    text = primaryValue,
                    fontSize = responsiveSize(24).sp,
                    isPrimary = true,
                    fontRes = ResourceIds.boldFont
                )
            }
            // The 2-unit gaps join each value to its unit, and the 4-unit gaps separate the value
            // and unit pairs from the middle label.
            Spacer(GlanceModifier.width(responsiveSize(2).dp))
            if (primaryUnit != null) {
                showStyledText(
                    text = primaryUnit,
                    fontSize = responsiveSize(14).sp,
                    isPrimary = false
                )
            }
            Spacer(GlanceModifier.width(responsiveSize(4).dp))
            if (middleLabel != null) {
                showStyledText(
                    text = middleLabel,
                    fontSize = responsiveSize(14).sp,
                    isPrimary = false
                )
            }
            Spacer(GlanceModifier.width(responsiveSize(4).dp))
            if (secondaryValue != null) {
                showStyledText(
                    text = secondaryValue,
                    fontSize = responsiveSize(24).sp,
                    isPrimary = true,
                    fontRes = ResourceIds.boldFont
                )
            }
            Spacer(GlanceModifier.width(responsiveSize(2).dp))
            if (secondaryUnit != null) {
                showStyledText(
                    text = secondaryUnit,
                    fontSize = responsiveSize(14).sp,
                    isPrimary = false
                )
            }
        }
    }
}

/*
 * Draws a full-size error screen with an optional background image in a Box, then a full-size
 * Column that vertically centers white error text. Every spacing and size goes through
 * responsiveSize, so the design values 42, 20 and 245 scale with the caller's mapping.
 */
package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.layout.wrapContentWidth
import app.image.decodeBitmap
import app.widget.ui.TextComponents

@Composable
fun showErrorText(
    responsiveSize: (Int) -> Float,
    errorText: String,
    imageBytes: ByteArray?,
    fontRes: Int,
    imageWidth: Float,
    imageHeight: Float
) {
    Box(modifier = GlanceModifier.fillMaxSize()) {
        // The image is drawn only when imageBytes is non-null, and it takes exactly imageWidth by
        // imageHeight in dp.
        imageBytes?.let {
            Image(
                provider = ImageProvider(imageBytes.decodeBitmap()),
                contentDescription = "",
                modifier = GlanceModifier.width(Dp(imageWidth))
                    .height(Dp(imageHeight)),
            )
        }
    }
    // The Column is a sibling of the Box, not its child, so how the text lies over the image
    // depends on the enclosing layout.
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(
                start = Dp(responsiveSize(42)),
                end = Dp(responsiveSize(42))
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The width modifier and maxWidth both come from responsiveSize(245), one as dp and one
        // truncated, so 245.9 gives 245; lineSpace reuses the font size value.
        TextComponents.textWithModifier(
            text = errorText,
            fontRes = fontRes,
            fontSize = responsiveSize(20).sp,
            modifier = GlanceModifier.width(Dp(responsiveSize(245))).wrapContentWidth(),
            color = Color.White,
            fontWeight = 1,
            maxWidth = responsiveSize(245).toInt(),
            lineSpace = responsiveSize(20).toFloat()
        )
    }
}

/*
 * Writes two single-line white labels at fixed scaled offsets: the caller's model name and a
 * localized label read from string resources through the Glance LocalContext. Both boxes pad from
 * the top-left, so their positions depend only on responsiveSize.
 */
package app.glance.trip

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.layout.Box
import androidx.glance.layout.padding
import app.widget.ui.TextComponents
import app.resources.StringIds

@Composable
fun showModelName(
    responsiveSize: (Int) -> Float,
    modelName: String
) {
    // The context has to be read inside the composable; it resolves StringIds.modelNameLabel
    // below.
    val context = LocalContext.current
    // modelName and label text
    val modifier = GlanceModifier
    Box(
        modifier = modifier.padding(start = responsiveSize(16).dp, top = responsiveSize(16).dp)
    ) {
        TextComponents.styledText(
            modelName,
            fontSize = responsiveSize(12).sp,
            color = Color.White,
            maxLines = 1,
            minLines = responsiveSize(81).toInt(),
            lineLimit = 1
        )
    }

    // padding returns a new modifier, so this box does not inherit the first box's padding; it
    // starts at base 97 and sits 2 lower, with a smaller font.
    Box(
        modifier = modifier.padding(start = responsiveSize(97).dp, top= responsiveSize(18).dp)
    ) {
        TextComponents.styledText(
            context.getString(StringIds.modelNameLabel),
            fontSize = responsiveSize(10).sp,
            color = Color.White,
            maxLines = 1,
            minLines = responsiveSize(55).toInt(),
            lineLimit = 1
        )
    }
}

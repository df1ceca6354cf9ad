/*
 * Shows white text through one of two TextComponents calls, text when isPrimary is true and
 * textWithModifier otherwise, with the same text, font and size in both.
 */
package app.glance

import androidx.annotation.FontRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import app.widget.ui.TextComponents

@Composable
fun showStyledText(
    text: String,
    fontSize: TextUnit,
    isPrimary: Boolean,
    @FontRes fontRes: Int? = null
) {
    if (isPrimary) {
        TextComponents.text(
            text = text,
            fontRes = fontRes,
            fontSize = fontSize,
            color = Color.White,
        )
    } else {
        TextComponents.textWithModifier(
            text = text,
            fontRes = fontRes,
            fontSize = fontSize,
            color = Color.White,
        )
    }
}

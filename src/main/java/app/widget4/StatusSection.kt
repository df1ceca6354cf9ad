/*
 * Shows the scaled headline and message, then adds the icon row only when an icon list is given.
 */
package app.widget4

import androidx.compose.runtime.Composable
import app.widget.ui.showResponsiveInfo

@Composable
fun StatusSection(
    headline: String?,
    message: String?,
    responsiveSize: (Int) -> Float,
    icons: List<ByteArray>?
) {
    showResponsiveInfo(responsiveSize, headline, message)
    icons?.let {
        IconRow(responsiveSize, it)
    }
}

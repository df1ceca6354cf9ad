/*
 * Assembles a summary card from three parts emitted in order: the measurement block, a padded
 * column of up to two label rows, and the responsive info section. All sizing passes through the
 * shared responsiveSize function.
 */
package app.widget8

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.height
import androidx.glance.layout.padding
import app.widget.ui.showResponsiveInfo

@Composable
fun summaryCard(
    measureMode: Int,
    responsiveSize: (Int) -> Float,
    value: String?,
    unit: String?,
    caption: String?,
    textLabel: String?,
    iconLabel: String?,
    infoTitle: String?,
    infoValue: String?,
    imageBytes: ByteArray?,
    iconBytes: ByteArray?,
) {
    measurement(
        responsiveSize,
        value,
        unit,
        caption,
        measureMode
    )

    // The padding offsets the label column by 16 base units from the start and 75 from the top.
    Box(
        modifier = GlanceModifier.padding(
            start = responsiveSize(16).dp,
            top = responsiveSize(75).dp
        )
    ) {
        // Each row is 20 base units tall, so two rows fill the 40-unit column exactly. With only
        // one row, bottom alignment pushes it into the lower half.
        Column(
            modifier = GlanceModifier.height(responsiveSize(40).dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // A null or empty label skips its row entirely, so that row's bytes are never decoded.
            if (!textLabel.isNullOrEmpty()) {
                imageTextRow(
                    responsiveSize = responsiveSize,
                    label = textLabel,
                    image = imageBytes
                )
            }
            if (!iconLabel.isNullOrEmpty()) {
                iconLabelRow(
                    responsiveSize = responsiveSize,
                    label = iconLabel,
                    icon = iconBytes
                )
            }
        }
    }

    showResponsiveInfo(
        responsiveSize = responsiveSize,
        label = infoTitle,
        value = infoValue
    )
}

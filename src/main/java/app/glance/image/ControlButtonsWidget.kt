/*
 * Renders two rows of tappable icons, each of which opens its entry's deep link inside this app.
 * Both rows run the same steps for each entry: build a view intent from the deep link, draw the
 * icon as a clickable image if it has bytes, then add a gap. Every size passes through
 * responsiveSize first, so the caller controls scaling from design values such as 28 and 156. Null
 * lists draw empty rows, but the vertical gap between the rows is still kept.
 */
package app.glance.image

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.layout.wrapContentSize
import app.di.ServiceContainer
import app.image.toImageProviderFromBytes
import app.widget10.IconAndDeepLinkFunction

@Composable
fun Content(
    responsiveSize: (currentSize: Int) -> Float,
    firstButtons: List<IconAndDeepLinkFunction?>?,
    secondButtons: List<IconAndDeepLinkFunction?>?,
) {
    // wrapContentSize lets the column take only the height of the two rows plus the gap between
    // them.
    Column(modifier = GlanceModifier.wrapContentSize()) {
        Row(
            modifier = GlanceModifier.width(responsiveSize(156).dp),
        ) {
            firstButtons?.forEach { button ->
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(button?.deepLink)).apply {
                        // NEW_TASK is needed because the widget starts the activity from outside
                        // any activity; CLEAR_TOP removes the activities above an existing
                        // instance of the target.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        // Limiting the intent to this app's package means only its own activities
                        // can handle the link.
                        setPackage(ServiceContainer.contextProvider().packageName)
                    }

                if (button?.icon != null) {
                    Image(
                        modifier =
                            GlanceModifier
                                .size(responsiveSize(28).dp)
                                .clickable(actionStartActivity(intent)),
                        provider = button.icon.toImageProviderFromBytes(),
                        contentDescription = "control-widget-button-${button.iconName}",
                    )
                }
                // The gap is added for every entry, including entries with no icon, so a missing
                // icon leaves only its 36-unit gap.
                Spacer(modifier = GlanceModifier.width(responsiveSize(36).dp))
            }
        }

        Spacer(modifier = GlanceModifier.height(responsiveSize(32).dp))

        Row(
            modifier = GlanceModifier.width(responsiveSize(156).dp),
        ) {
            // The second list goes through the same steps for each entry as the first row.
            secondButtons?.forEach { button ->
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(button?.deepLink)).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        setPackage(ServiceContainer.contextProvider().packageName)
                    }

                if (button?.icon != null) {
                    Image(
                        provider = button.icon.toImageProviderFromBytes(),
                        contentDescription = "control-widget-button-${button.iconName}",
                        modifier =
                            GlanceModifier
                                .size(responsiveSize(28).dp)
                                .clickable(actionStartActivity(intent)),
                    )
                }

                Spacer(modifier = GlanceModifier.width(responsiveSize(36).dp))
            }
        }
    }
}

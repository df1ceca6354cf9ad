/*
 * Builds two Glance widget bodies inset by a responsive 16-unit padding: a loading placeholder of
 * four translucent rounded bars, and a row of remote-control tiles. responsiveSize scales each
 * design value before it becomes dp or sp. remoteControl turns each map entry into a tile: the
 * ByteArray key is decoded into the icon, and the string value is a URI opened inside this app's
 * own package. An empty map instead shows a tip, and tapping it launches the app.
 */
package app.widget2

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import app.di.ServiceContainer
import app.image.decodeBitmap
import app.res.ResourceIds
import app.widget.ui.TextComponents

object WidgetContent {

@Composable
    fun placeholder(responsiveSize: (Int) -> Float) {
        // Uses the same responsive 16-unit inset on all four sides as remoteControl.
        Box(
            modifier = GlanceModifier.padding(
                start = responsiveSize(16).dp,
                top = responsiveSize(16).dp,
                end = responsiveSize(16).dp,
                bottom = responsiveSize(16).dp
            )
        ) {
            Row(
                modifier = GlanceModifier.fillMaxSize()
            ) {
                // The four bars use defaultWeight, so they split the row width equally. Spacers go
                // only between bars, which makes three of them, each a fixed 16 dp that is not
                // scaled by responsiveSize.
                repeat(4) { index ->
                    Box(
                        modifier = GlanceModifier.fillMaxHeight().defaultWeight()
                            .cornerRadius(responsiveSize(500).dp)
                            .background(Color.White.copy(alpha = 0.2f)),
                        content = {}
                    )
                    if (index < 3) {
                        Spacer(GlanceModifier.width(16.dp))
                    }
                }
            }
        }
    }

@Composable
fun remoteControl(
        responsiveSize: (Int) -> Float,
        remoteControlMap: LinkedHashMap<ByteArray, String>,
        noRemoteControlTip: String,
    ) {
        Box(
            modifier = GlanceModifier.padding(
                start = responsiveSize(16).dp,
                top = responsiveSize(16).dp,
                end = responsiveSize(16).dp,
                bottom = responsiveSize(16).dp
            )
        ) {
            if (remoteControlMap.isEmpty()) {
                // Without any remote controls, tapping opens the app itself
                val intent = Intent(
                    LocalContext.current.applicationContext.packageManager.getLaunchIntentForPackage(
                        LocalContext.current.applicationContext.packageName
                    )
                ).apply {
                    // NEW_TASK lets the widget host start the activity outside any existing task.
                    // CLEAR_TOP removes activities above an existing instance of the launched
                    // activity.
                    flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // The click target is the whole padded area, not just the tip text.
                Column(
                    modifier = GlanceModifier.fillMaxSize()
                        .clickable(actionStartActivity(intent)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    TextComponents.text(
                        text = noRemoteControlTip,
                        style = ResourceIds.textStyle,
                        fontSize = responsiveSize(12).sp,
                        modifier = GlanceModifier.fillMaxSize(),
                        color = Color.White.copy(alpha = 0.6f)
                    )
                }
            } else {
                Row(
                    modifier = GlanceModifier.fillMaxSize(),
                ) {
                    // LinkedHashMap iterates in insertion order, so tiles appear from left to
                    // right in the order the entries were added.
                    remoteControlMap.entries.forEachIndexed { index, (key, value) ->
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(value)).apply {
                            flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            // Restricting the ACTION_VIEW intent to this app's package means the
                            // URI resolves only to this app's activities. The package name comes
                            // from ServiceContainer.contextProvider cast to Context.
                            setPackage((ServiceContainer.contextProvider() as Context).packageName)
                        }

                        // Only tiles after the first get a leading spacer, so three tiles produce
                        // two responsive 16-unit gaps.
                        if (index > 0) {
                            Spacer(GlanceModifier.width(responsiveSize(16).dp))
                        }

                        // defaultWeight gives every tile an equal share of the row width left
                        // after the spacers, and the whole rounded tile is the click target.
                        Column(
                            modifier = GlanceModifier.fillMaxHeight().defaultWeight()
                                .background(Color.White.copy(alpha = 0.15f))
                                .cornerRadius(responsiveSize(500).dp)
                                .clickable(onClick = actionStartActivity(intent)),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // decodeBitmap turns the key's bytes into a bitmap, which is wrapped
                            // in an Icon for ImageProvider. The empty contentDescription gives the
                            // icon no spoken label.
                            Image(
                                provider = ImageProvider(
                                    icon = Icon.createWithBitmap(
                                        key.decodeBitmap()
                                    )
                                ),
                                contentDescription = "",
                                modifier = GlanceModifier.size(responsiveSize(28).dp)
                            )
                        }
                    }
                }
            }
        }
    }
}

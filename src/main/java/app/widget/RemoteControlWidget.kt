/*
 * Builds the Glance layouts for the remote-control area of a widget. drawPlaceholder draws four
 * empty translucent blocks. drawRemoteControl has two cases. With an empty map, it shows a tip
 * that opens the app's launch activity when tapped. Otherwise it shows a row with one tile per map
 * entry: the key bytes are decoded into the tile's icon, and the value is parsed as a URI that an
 * ACTION_VIEW intent opens. That intent is limited to the package named by
 * ServiceContainer.contextProvider(). Both functions pad by responsiveSize(16) on every side, so
 * they fill the same space alike.
 */
package app.widget

import android.content.Intent
import android.graphics.drawable.Icon
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.Image
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.*
import app.di.ServiceContainer
import app.image.decodeBitmap
import app.res.ResourceIds
import app.widget.ui.TextComponents

/**
 * 绘制占位符
 */
@Composable
fun drawPlaceholder(responsiveSize: (Int) -> Float) {
    // Same padding as drawRemoteControl, so the blocks line up with the tiles they precede.
    Box(
        modifier = GlanceModifier
            .padding(
                responsiveSize(16).dp,
                responsiveSize(16).dp,
                responsiveSize(16).dp,
                responsiveSize(16).dp
            ),
        content = {
            Row(modifier = GlanceModifier.fillMaxSize()) {
                // 绘制4个占位块，每个占据等宽的空间
                repeat(4) { index ->
                    Box(
                        modifier = GlanceModifier
                            .fillMaxHeight()
                            .defaultWeight()
                            .cornerRadius(responsiveSize(6).dp)
                            .background(Color.White.copy(alpha = 0.2f)),
                        content = {

                        }
                    )
                    // 在每个占位块之间添加间距
                    if (index < 3) {
                        // This gap is a fixed 16 dp rather than responsiveSize(16). Because index
                        // runs 0 to 3, only three gaps are drawn: after blocks 0, 1 and 2.
                        Spacer(modifier = GlanceModifier.width(16.dp))
                    }
                }
            }
        }
    )
}

/**
 * 绘制远程控制
 */
@Composable
fun drawRemoteControl(
    responsiveSize: (Int) -> Float,
    remoteControlMap: LinkedHashMap<ByteArray, String>,
    noRemoteControlTip: String
) {
    // Every side is padded by responsiveSize(16). For example, if responsiveSize(16) returns 20f,
    // each edge is inset 20 dp.
    Box(
        modifier = GlanceModifier
            .padding(
                responsiveSize(16).dp,
                responsiveSize(16).dp,
                responsiveSize(16).dp,
                responsiveSize(16).dp
            ),
        content = {
            if (remoteControlMap.isEmpty()) {
                //创建返回主界面的 Intent
                val intent =
                    Intent(
                        LocalContext.current.applicationContext.packageManager.getLaunchIntentForPackage(
                            LocalContext.current.applicationContext.packageName
                        )
                    )
                // Copies the app's launch intent so flags can be set on the copy.
                intent.apply {
                    // setFlags replaces any flags the launch intent carried. NEW_TASK is needed
                    // because the start comes from a widget, not from an activity. CLEAR_TOP drops
                    // activities above an existing instance.
                    setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Makes the whole padded area the tap target, not just the text.
                Column(
                    modifier = GlanceModifier
                        .fillMaxSize()
                        .clickable(actionStartActivity(intent)),
                    //背景正中间
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Draws the tip at 60% white, and its size scales with responsiveSize(12).
                    TextComponents.drawText(
                        text = noRemoteControlTip,
                        fontResId = ResourceIds.tipFont,
                        fontSizeSp = responsiveSize(12).sp,
                        color = Color.White.copy(alpha = 0.6f),
                        modifier = GlanceModifier.fillMaxSize()
                    )
                }
            } else {
                // Each tile takes defaultWeight, so N entries split the row width equally once the
                // spacers are taken out.
                Row(modifier = GlanceModifier.fillMaxSize()) {
                    // 遍历Map中的每个应用信息
                    var index = 0
                    // LinkedHashMap iterates in insertion order, so tiles appear left to right in
                    // the order entries were added. ByteArray keys compare by identity, so equal
                    // bytes in different arrays are separate entries.
                    for ((firstKey, secondKey) in remoteControlMap) {
                        // The map value is parsed as the URI the tile opens.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(secondKey)).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            // The intent resolves only within the package from
                            // ServiceContainer.contextProvider().
                            setPackage(ServiceContainer.contextProvider().packageName)
                        }
                        // 在每个应用之间添加间距（除了第一个应用）
                        if (index++ > 0) {
                            // index++ compares first and then increments, so the first tile gets
                            // no spacer. With three entries, spacers go before the second and
                            // third tiles.
                            Spacer(modifier = GlanceModifier.width(responsiveSize(16).dp))
                        }
                        // 使用Column来垂直排列应用图标
                        // 每个应用占据等宽的空间
                        Column(
                            modifier = GlanceModifier
                                .fillMaxHeight()
                                .defaultWeight()
                                .background(Color.White.copy(alpha = 0.1f))
                                .cornerRadius(responsiveSize(6).dp)
                                .clickable(actionStartActivity(intent)),
                            //背景正中间
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // 绘制应用图标
                            Image(
                                provider = ImageProvider(
                                    Icon.createWithBitmap(firstKey.decodeBitmap()),
                                ),
                                contentDescription = "",
                                modifier = GlanceModifier.size(responsiveSize(28).dp)
                            )
                        }
                    }
                }
            }
        }
    )
}

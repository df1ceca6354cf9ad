/*
 * Builds a full-size horizontal bar of two vertically centered boxes: the first, inset 32dp from
 * the start and only as wide as its content, passes both item lists to one Content overload; the
 * second passes the logo and brand to another, aligned to its end.
 */
package app.glance.image

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.wrapContentWidth
import app.vehicle.Brand
import app.widget10.IconAndDeepLinkFunction

@Composable
fun brandBar(
    responsiveSize: (Int) -> Float,
    logo: ByteArray? = null,
    startItems: List<IconAndDeepLinkFunction>,
    endItems: List<IconAndDeepLinkFunction>,
    brand: Brand
) {
    Row(GlanceModifier.fillMaxSize()) {
        Box(
            modifier = GlanceModifier.fillMaxHeight().padding(start = 32.dp).wrapContentWidth(),
            contentAlignment = Alignment.CenterStart
        ) {
            Content(responsiveSize, startItems, endItems)
        }

        Box(
            modifier = GlanceModifier.fillMaxHeight(),
            contentAlignment = Alignment.CenterEnd
        ) {
            // logo defaults to null and is forwarded unchanged, with no check here.
            Content(
                responsiveSize = { responsiveSize(it) },
                image = logo,
                brand = brand
            )
        }
    }
}

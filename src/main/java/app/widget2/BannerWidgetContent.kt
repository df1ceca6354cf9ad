/*
 * Renders a banner cell for a Glance app widget: a box of the given width and height, centred in
 * the full widget area, holding a DeepLinkTile and, when a title is supplied, the output of
 * showErrorText. The responsiveSize function and the dimensions are passed through to both
 * children unchanged, so they share one size.
 */
package app.widget2

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.glance.showErrorText
import app.res.ResourceIds

object BannerWidgetContent {
    @Composable
    fun banner(
        responsiveSize: (Int) -> Float,
        title: String?,
        icon: ByteArray?,
        backgroundImage: ByteArray? = null,
        image: ByteArray?,
        height: Float,
        width: Float,
        deepLink: String
    ) {
        Column(
            modifier = GlanceModifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = GlanceModifier.width(width.dp).height(height.dp)
            ) {
                DeepLinkTile(
                    responsiveSize,
                    backgroundImage,
                    image,
                    height,
                    width,
                    deepLink
                )
                // A Box draws later children above earlier ones, so the error text sits over the
                // tile. A null title skips this layer entirely, and the icon is only used on this
                // path.
                title?.let {
                    showErrorText(
                        responsiveSize,
                        title,
                        icon,
                        ResourceIds.errorIcon,
                        width,
                        height
                    )
                }
            }
        }
    }

}

/*
 * Builds a Glance app-widget tile that opens a deep link inside this app when tapped. DeepLinkTile
 * draws a clickable box of the given width and height, with a background bitmap beneath a column
 * of header, backdrop and placeholder content. ResponsiveHeader layers brand and placeholder
 * elements in a header whose height, like the other sizes, comes from the responsiveSize callback.
 */
package app.widget2

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.width
import app.di.ServiceContainer
import app.glance.BrandIndicator
import app.glance.brandPlaceholder
import app.glance.placeholderRow
import app.glance.showBitmap
import app.vehicle.Brand

@SuppressLint("RestrictedApi")
@Composable
fun DeepLinkTile(
    responsiveSize: (Int) -> Float,
    headerImage:ByteArray?=null,
    bitmap: ByteArray? = null,
    height: Float,
    width: Float,
    deepLink: String
) {
val inten= Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
    // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from outside an activity
    // context, as a widget click is.
    inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Limiting the VIEW intent to this app's package keeps other apps that handle the same URI
        // from receiving it.
        inten.setPackage(ServiceContainer.contextProvider.invoke().packageName)


    Column(GlanceModifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically, horizontalAlignment = Alignment.CenterHorizontally) {
        // A tap anywhere inside this width by height box launches the intent.
        Box(GlanceModifier.width(width.dp).height(height.dp).clickable( actionStartActivity(inten))) {
            // Box stacks its children in order, so the bitmap is drawn first and the column below
            // overlays it.
            showBitmap(bitmap,width,height)
                Column(GlanceModifier.fillMaxSize()) {
                    ResponsiveHeader(responsiveSize,headerImage)
                    backdropBox(responsiveSize)
                    WidgetContent.placeholder(responsiveSize)
                }

        }

    }
}

@Composable
fun ResponsiveHeader(responsiveSize: (Int) -> Float, headerImage: ByteArray? = null) {
    // The header height is whatever responsiveSize returns for 190, in dp.
    Box(GlanceModifier.fillMaxWidth().height(responsiveSize(190).dp)) {
        // These layers stack in call order, so the image rendered last sits on top.
        BrandIndicator(Brand.MiniBrand, responsiveSize)

        brandPlaceholder(Brand.MiniBrand, responsiveSize)

                        placeholderRow(responsiveSize)

                            WidgetImages.renderImage(responsiveSize, headerImage )
    }
}

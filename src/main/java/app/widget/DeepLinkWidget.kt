/*
 * Draws a home-screen widget card that opens a deep link inside this app when tapped. DeepLinkCard
 * builds a view intent limited to the app's own package. It stacks background and overlay bitmaps
 * under a column of sections, all sized through the caller's responsiveSize callback.
 * ResponsiveSection fills the top band of that column with brand content and an image.
 */
package app.widget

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

@Composable
fun DeepLinkCard(
    responsiveSize: (Int) -> Float,
    image1: ByteArray? = null,
    background: ByteArray? = null,
    overlay: ByteArray? = null,
    backgroundHeight: Float,
    backgroundWidth: Float,
    deepLink: String
) {
    // The intent is rebuilt on each composition, and setPackage keeps the link from resolving
    // outside this app's package.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).apply {
        // NEW_TASK is needed because the launch comes from the widget host rather than from an
        // activity.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val context = ServiceContainer.contextProvider.invoke()
        setPackage(context.packageName)
    }

    Column(
        GlanceModifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only this fixed-size box is clickable, so taps on the outer column's spare space launch
        // nothing.
        Box(
            modifier = GlanceModifier
                .width(backgroundWidth.dp)
                .height(backgroundHeight.dp)
                .clickable(actionStartActivity(intent))
        ) {
            // Box children stack in call order, so the overlay draws above the background and the
            // column above both.
            showBitmap(background, backgroundWidth, backgroundHeight)
            showBitmap(overlay, backgroundWidth, backgroundHeight)
            Column(modifier = GlanceModifier.fillMaxSize()) {
                ResponsiveSection(responsiveSize, image1)
                ProgressBackground(responsiveSize)
                drawPlaceholder(responsiveSize)
            }
        }
    }
}

@Composable
fun ResponsiveSection(
    responsiveSize: (Int) -> Float,
    image1: ByteArray? = null
) {
    Box(modifier = GlanceModifier.fillMaxWidth()
        .height(responsiveSize(188).dp)) {
        // The brand is fixed here, and the same value feeds both the indicator and the
        // placeholder.
        val brand = Brand.BmwBrand
        BrandIndicator(brand, responsiveSize)
        brandPlaceholder(brand, responsiveSize)
        placeholderRow(responsiveSize)
        renderImage(responsiveSize, image1)
    }
}

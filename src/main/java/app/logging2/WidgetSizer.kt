/*
 * Computes widget content dimensions in dp. calculate fits a width:height ratio inside the
 * widget's dp size while keeping that ratio. calculateMinDimension gives the smaller side of the
 * widget. On some brands the available width is first capped by the screen width, and on OPPO in
 * portrait the launcher's widget options replace the given size.
 */
package app.logging2

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.view.Surface
import android.view.WindowManager
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import kotlin.math.min

class WidgetSizer {

    companion object {

        fun calculate(
            context: Context,
            width: Float,
            height: Float,
            widgetSize: DpSize,
        ): WidgetSize {
            // On these brands the width is capped at 90% of the screen width
            val width_ = when (Build.BRAND.uppercase()) {
                "OPPO", "VIVO", "HONOR", "HUAWEI" ->
                    min(widgetSize.width.value, getScreenWidthPx(context) * 0.9f)

                else -> widgetSize.width.value
            }
            val height_ = widgetSize.height.value
            // The box is compared with the target ratio. Example: a 100x200 box (0.5) with a 4:3
            // ratio (1.33) keeps width, giving 100x75. A 200x100 box (2.0) keeps height, giving
            // 133.3x100. A zero height makes these float ratios infinite or NaN.
            val reserveWidth = width_ / height_ < width / height
            val finalWidth = if (reserveWidth) width_ else height_ * (width / height)
            val finalHeight = if (reserveWidth) width_ / (width / height) else height_

            return WidgetSize(finalWidth, finalHeight)
        }

        fun calculateMinDimension(context: Context, id: GlanceId, dpSize: DpSize): Float {
            val widgetSize = dpSize
            val width_ = widgetSize.width.value
            val height_ = widgetSize.height.value
            // On OPPO in portrait, the widget options are used instead of the given size
            return if (Build.BRAND.uppercase() == "OPPO" && !isLandscape(context)) {
                val appWidgetId =
                    GlanceAppWidgetManager(context).getAppWidgetId(id)
                val optionsBundle1 =
                    AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId)
                // Bundle.getInt returns 0 for a missing key, so an absent option makes this
                // minimum 0. The minimum is taken over the minimum width and the maximum height.
                min(
                    optionsBundle1.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
                    optionsBundle1.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
                ).toFloat()
            } else {
                min(width_, height_)
            }
        }

        private fun isLandscape(context: Context): Boolean {
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val rotation = display.rotation
            // Rotation is measured from the display's natural orientation, so 90 and 270 count as
            // landscape.
            return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
        }

        private fun getScreenWidthPx(context: Context): Float {
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val size = Point()
            display.getSize(size)
            // getSize fills the width in pixels.
            return dpToPx(size.x)
        }

        private fun dpToPx(px: Int): Float {
            // The pixel count is divided by the system density and then half is added. Example:
            // 1080 px at density 2.75 gives 392.7 + 0.5 = 393.2, so the brand cap in calculate
            // becomes about 353.9.
            val dp = px.toFloat() / Resources.getSystem().displayMetrics.density
            return (dp + 0.5f).dp.value
        }
    }

    /**
     * Holds the final content width and height in the same dp units as the inputs.
     */
    data class WidgetSize(val width: Float, val height: Float)
}

/*
 * Reads the screen size in pixels from the context's resource display metrics and returns a new
 * Point, with x as the width and y as the height.
 */
package app.video

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics

class DisplayUtil {


    companion object {

        @JvmStatic
        fun getScreenSize(context: Context): Point {
            val point = Point()
            val metrics: DisplayMetrics = context.getResources().getDisplayMetrics()
            point.x = metrics.widthPixels
            point.y = metrics.heightPixels
            return point
        }
    }
}

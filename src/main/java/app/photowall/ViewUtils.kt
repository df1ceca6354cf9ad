package app.photowall

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

/**
 * Converts density-independent pixels (dp) to screen pixels (px) based on the current
 * display's density.
 *
 * @param context The context to get display metrics from.
 * @param dp The dp value to convert.
 * @return The converted size in pixels.
 */
fun dpToPx(context: Context, dp: Float): Int {
    val density = context.resources.displayMetrics.density
    // Adding 0.5 rounds positive values to the nearest pixel: 3dp at density 2.5 is 7.5, giving 8
    // instead of 7.
    return (dp * density + 0.5f).toInt()
}

/**
 * Shows a [Toast] with a custom view at the top of the screen.
 * @param text The text to display on the [Toast].
 */
fun showToast(context: Context, text: CharSequence) {
    val lToast = Toast(context)
    // Shown 64dp below the top edge, centred horizontally.
    lToast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, dpToPx(context, 64f))
    lToast.duration = Toast.LENGTH_SHORT
    val lView = View.inflate(context, R.layout.toast, null)
    val textView = lView.findViewById<TextView>(R.id.msg)
    textView.text = text
    lToast.view = lView
    lToast.show()
}

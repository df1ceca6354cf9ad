/*
 * Helpers for the plugin that map Dart file-type names to MIME types, check a picked path's
 * extension against those MIME types and show a toast positioned near the top. toMimeTypes builds
 * the list that later reaches isFileOfType, so both rely on identical MIME strings, and a string
 * changed in one must be changed in the other.
 */
package plugin.filesystem

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

object PluginUtils {
    @JvmStatic
    fun isFileOfType(allowedTypes: Array<String>?, filePath: String?): Boolean {
        return allowedTypes?.let {
            // Types without a known extension are not checked; a known type passes if any extension matches
            var hasKnownType = false
            for (type in it) {
                val extension = when (type) {
                    "application/pdf" -> ".pdf"
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation" -> ".pptx"
                    "application/vnd.ms-powerpoint" -> ".ppt"
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> ".docx"
                    "application/msword" -> ".doc"
                    "application/vnd.ms-excel application/x-excel" -> ".xls"
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> ".xlsx"
                    else -> continue
                }
                hasKnownType = true
                if (filePath?.endsWith(extension) == true) return true
            }
            !hasKnownType
        } ?: false
    }

    @JvmStatic
    fun toMimeTypes(fileTypes: Array<String>): Array<String> {
        var array = arrayOf<String>()
        for (type in fileTypes) {
            array += when (type) {
                "pdf" -> arrayOf("application/pdf")
                "ppt" -> arrayOf(
                    "application/vnd.ms-powerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                )
                "text" -> arrayOf("text/*")
                "word" -> arrayOf(
                    "application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                )
                "excel" -> arrayOf(
                    "application/vnd.ms-excel application/x-excel",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                )
                "image" -> arrayOf("image/*")
                "movie" -> arrayOf("video/*")
                "audio" -> arrayOf("audio/*")
                else -> arrayOf()
            }
        }
        return if (array.isEmpty()) arrayOf<String>("*/*") else array
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun showToast(context: Context, text: CharSequence) {
        val toast = Toast(context)
        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, dpToPx(context, 64f))
        toast.duration = Toast.LENGTH_SHORT
        @SuppressLint("InflateParams") val v = View.inflate(context, R.layout.toast_layout, null)
        val tv: TextView = v.findViewById<TextView>(R.id.toast_text)!!
        tv.text = text
        toast.view = v
        toast.show()
    }
}

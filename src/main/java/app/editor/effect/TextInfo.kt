/*
 * Holds a caption's text, font path, RGBA color parts, scale, rotation and position, with a
 * field-by-field equality check.
 */
package app.editor.effect

import android.graphics.PointF

data class TextInfo(
    val text: String,
    val fontPath: String,
    val r: Int,
    val g: Int,
    val b: Int,
    val a: Int,
    val scale: Float,
    val rotate: Float,
    val position: PointF
) {
    /**
     * Returns false for null, otherwise requires every field to match, with position compared
     * through PointF's own equals.
     */
    fun eq(that: TextInfo?): Boolean {
        if (that == null) return false
        return text == that.text && fontPath == that.fontPath && r == that.r && g == that.g && b == that.b && a == that.a && scale == that.scale && rotate == that.rotate && position == that.position
    }
}

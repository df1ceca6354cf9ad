package app.editor.effect

import android.graphics.RectF

/**
 * Where a caption's border is drawn: the caption's box, its scale and its rotation in degrees.
 */
data class BorderState(val size: RectF, val scale: Float, val rotate: Float)

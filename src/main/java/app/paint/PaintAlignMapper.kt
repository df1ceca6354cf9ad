/*
 * Converts an untyped alignment value into an Android Paint.Align.
 */
package app.paint

import android.graphics.Paint

fun toPaintAlign(value: Any?): Paint.Align = parseAlign(value)

/**
 * Only the exact lowercase strings match; null, "Center" or any other value falls back to LEFT.
 */
private fun parseAlign(value: Any?) = when (value) {
    "left" -> Paint.Align.LEFT
    "center" -> Paint.Align.CENTER
    "right" -> Paint.Align.RIGHT
    else -> Paint.Align.LEFT
}

/*
 * Draws a red ring for the current progress over the maximum; setting either value redraws the
 * view.
 */
package com.example.cn_photo_wall.camera.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise from the top as the progress nears its maximum. */
class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private var maxProgress = 100
    var progress = 0
        private set
    /**
     * 4 dp in pixels: 10 at density 2.5.
     */
    private val ringWidth = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = Color.parseColor("#E22718")
    }
    private val oval = RectF()

    fun setMaxProgress(max: Int) {
        maxProgress = max
        invalidate()
    }

    fun setProgress(value: Int) {
        progress = value.coerceIn(0, maxProgress)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = ringWidth / 2
        // The stroke is centred on the oval, so insetting by half its width keeps the whole ring
        // inside the view.
        oval.set(half, half, width - half, height - half)
        // Starts at -90 degrees, the top; 25 of 100 sweeps 90 degrees, and a maximum below 1 is
        // divided as 1.
        canvas.drawArc(oval, -90f, 360f * progress / maxProgress.coerceAtLeast(1), false, paint)
    }
}

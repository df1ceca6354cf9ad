/*
 * Keeps the caption's box, scale and turn as its own state, which bindBorder or updateBorder copy
 * from a BorderState. It draws the box rotated by the turn about the box's center. Touches are
 * hit-tested after undoing that turn. Each move changes the box, the scale or the turn, reports
 * all three to the OnTransformListener and redraws. The listener stays null until bindBorder, so
 * moves made before then are not reported.
 */
package com.torvatec.cn_video_edit_plugin.widget.caption

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.editor.effect.BorderState
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * The border drawn around the caption being edited, over the whole preview. One finger moves the caption, two
 * scale and turn it, and the round handle at the border's top-left corner deletes it. A touch outside the border
 * falls through to the views below.
 */
class CaptionBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    interface OnTransformListener {
        /** rotation in degrees as drawn, scales[0] the caption's scale, and its new box. */
        fun onTransform(rotation: Float, scales: FloatArray?, left: Int, top: Int, right: Int, bottom: Int)
    }

    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.WHITE
    }
    private val handle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    /**
     * box is in this view's pixels, and a pinch grows scale by the same factor as the box.
     */
    private var box = RectF()
    private var scale = 1f
    private var turn = 0f
    private var listener: OnTransformListener? = null
    private var deleteListener: (() -> Unit)? = null
    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f
    private var lastAngle = 0f
    private var deleting = false

    fun setDeleteListener(listener: () -> Unit) {
        deleteListener = listener
    }

    fun bindBorder(state: BorderState, listener: OnTransformListener) {
        this.listener = listener
        updateBorder(state)
    }

    /** The caption's rotation is the border's, negated. */
    fun updateBorder(state: BorderState) {
        // A new RectF, so later moves of box leave the state's own rectangle untouched.
        box = RectF(state.size)
        scale = state.scale
        turn = -state.rotate
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Because the canvas is rotated about the box center, the handle appears at the turned
        // top-left corner, which is where unturn looks for it.
        canvas.rotate(turn, box.centerX(), box.centerY())
        canvas.drawRect(box, border)
        canvas.drawCircle(box.left, box.top, HANDLE_RADIUS, handle)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Rotating the touch back by the turn makes the axis-aligned tests match the
                // drawing; with turn 90 and center (100, 100), a touch at (100, 150) maps to (150,
                // 100).
                val p = unturn(event.x, event.y)
                deleting = hypot(p[0] - box.left, p[1] - box.top) <= HANDLE_RADIUS
                // Returning false declines the gesture, so this view sees none of its later
                // events.
                if (!deleting && !box.contains(p[0], p[1])) return false
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger sets a fresh baseline, so the first pinch step measures from
                // this moment.
                lastSpan = span(event)
                lastAngle = angle(event)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val rest = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(rest)
                lastY = event.getY(rest)
            }
            MotionEvent.ACTION_MOVE -> if (!deleting) {
                if (event.pointerCount >= 2) {
                    // The box keeps its center while each side moves by half the change in size; a
                    // 100×40 box whose span goes from 100 to 150 becomes 150×60.
                    val factor = if (lastSpan > 0) span(event) / lastSpan else 1f
                    box = RectF(
                        box.centerX() - box.width() * factor / 2, box.centerY() - box.height() * factor / 2,
                        box.centerX() + box.width() * factor / 2, box.centerY() + box.height() * factor / 2
                    )
                    scale *= factor
                    // Turn changes by the change in the angle of the line between the two
                    // pointers. The span and the angle then become the next baseline.
                    turn += angle(event) - lastAngle
                    lastSpan = span(event)
                    lastAngle = angle(event)
                } else {
                    // One finger offsets the box in screen pixels, whatever the turn.
                    box.offset(event.x - lastX, event.y - lastY)
                    lastX = event.x
                    lastY = event.y
                }
                // Box edges are truncated to Int, so a left of 10.9 is sent as 10, while the turn
                // and the scale go out as floats.
                listener?.onTransform(
                    turn, floatArrayOf(scale), box.left.toInt(), box.top.toInt(), box.right.toInt(), box.bottom.toInt()
                )
                invalidate()
            }
            // Delete fires only when a gesture that began on the handle lifts, and moves during
            // such a gesture change nothing.
            MotionEvent.ACTION_UP -> if (deleting) deleteListener?.invoke()
        }
        return true
    }

    /**
     * Only pointers 0 and 1 are read, so a third finger does not count.
     */
    private fun span(e: MotionEvent) = hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1))

    private fun angle(e: MotionEvent) =
        Math.toDegrees(atan2((e.getY(1) - e.getY(0)).toDouble(), (e.getX(1) - e.getX(0)).toDouble())).toFloat()

    /** Maps a touch point into the unturned frame of the box. */
    private fun unturn(x: Float, y: Float): FloatArray {
        val r = Math.toRadians(-turn.toDouble())
        val dx = (x - box.centerX()).toDouble()
        val dy = (y - box.centerY()).toDouble()
        return floatArrayOf(
            (box.centerX() + dx * cos(r) - dy * sin(r)).toFloat(),
            (box.centerY() + dx * sin(r) + dy * cos(r)).toFloat()
        )
    }

    private companion object {
        const val HANDLE_RADIUS = 24f
    }
}

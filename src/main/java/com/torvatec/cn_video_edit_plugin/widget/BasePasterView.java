/*
 * Stores the sticker's placement as a center, a scale and the view's own rotation. Layout and the
 * transform matrix are both derived from these values. setCenter and setScale store a value and
 * request layout, then onLayout centers the measured content on the center. updateMatrix rebuilds
 * the matrix only when it is called, so call it after any change and before reading getTransform.
 * Subclasses supply the content view and its size. The center stays NaN until the view's first
 * size change, when onSizeChanged places it in the middle.
 */
package com.torvatec.cn_video_edit_plugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import app.video.MatrixUtil;

/**
 * A sticker being placed over the video preview. The view fills the preview; its content view is laid out around
 * the sticker's center at the content size times the scale, and the view turns about that center. One finger
 * moves the sticker, two scale and turn it, the round handle at the content's top-left corner cancels it, and a
 * touch that starts outside the content goes to the outline listener.
 */
public abstract class BasePasterView extends FrameLayout {
    /**
     * The same radius, in pixels, is used to draw the handle and to hit-test it, so the drawn
     * circle and the touch area match.
     */
    private static final float HANDLE_RADIUS = 24f;
    protected final MatrixUtil matrixUtil = new MatrixUtil();
    private final Matrix transform = new Matrix();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handle = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A NaN center means the sticker is not yet placed; getCenter, updateMatrix and onLayout each
     * check for it.
     */
    private float centerX = Float.NaN, centerY = Float.NaN, scale = 1f;
    /**
     * Values from the previous touch event, so each move applies only the change since that event.
     */
    private float lastX, lastY, lastSpan, lastAngle;
    private boolean dragging, cancelling;
    private OnTouchListener outlineTouchListener;
    private Runnable cancelListener;

    public BasePasterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3f);
        border.setColor(Color.WHITE);
        handle.setColor(Color.RED);
    }

    public abstract int getContentWidth();

    public abstract int getContentHeight();

    public abstract View getContentView();

    public abstract void setContentWidth(int contentWidth);

    public abstract void setContentHeight(int contentHeight);

    /** Scale, then turn, then move to the center. */
    public Matrix getTransform() {
        return transform;
    }

    /**
     * Scaling and rotating about the origin before translating makes the content turn about its
     * own center. With scale 2, rotation 90 and center (100, 50), the point (10, 0) becomes (20,
     * 0), then (0, 20), then (100, 70). Before placement the translation is left out.
     */
    public void updateMatrix() {
        transform.reset();
        transform.postScale(scale, scale);
        transform.postRotate(getRotation());
        if (!Float.isNaN(centerX)) transform.postTranslate(centerX, centerY);
    }

    /** The sticker's center in this view, or null before it is placed. */
    public float[] getCenter() {
        return Float.isNaN(centerX) ? null : new float[]{centerX, centerY};
    }

    /**
     * The pivot follows the center, so setRotation turns the whole view about the sticker rather
     * than about the view's middle.
     */
    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
        setPivotX(x);
        setPivotY(y);
        requestLayout();
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    /**
     * Only a layout is requested here; getTransform reflects the new scale once updateMatrix runs.
     */
    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    public void setOnOutlineTouchListener(OnTouchListener listener) {
        outlineTouchListener = listener;
    }

    public void setOnCancelListener(Runnable listener) {
        cancelListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first sizing places the center, so later size changes leave the sticker where
        // it was.
        if (Float.isNaN(centerX)) setCenter(w / 2f, h / 2f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View content = getContentView();
        // Until placement the view's middle is used, which is the same point onSizeChanged will
        // later set.
        float x = Float.isNaN(centerX) ? (right - left) / 2f : centerX, y = Float.isNaN(centerY) ? (bottom - top) / 2f : centerY;
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        // Right and bottom are the rounded left and top plus the measured size, so rounding never
        // changes the size; center 100.5 with width 51 gives left 75 and right 126.
        content.layout(Math.round(x - w / 2f), Math.round(y - h / 2f), Math.round(x - w / 2f) + w, Math.round(y - h / 2f) + h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View content = getContentView();
        // Drawn after the children, so the outline and the handle lie on top of the content at its
        // laid-out bounds.
        canvas.drawRect(content.getLeft(), content.getTop(), content.getRight(), content.getBottom(), border);
        canvas.drawCircle(content.getLeft(), content.getTop(), HANDLE_RADIUS, handle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getContentView();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is tested first, so a touch 10 px right and 10 px down from the
                // top-left corner (14.1 px away) cancels even though it also lies inside the
                // content.
                cancelling = Math.hypot(x - content.getLeft(), y - content.getTop()) <= HANDLE_RADIUS;
                dragging = !cancelling && x >= content.getLeft() && x <= content.getRight() && y >= content.getTop() && y <= content.getBottom();
                lastX = x;
                lastY = y;
                // A touch on the handle or on the content claims the gesture. Any other down goes
                // to the outline listener; if it returns false or is unset, this view gets no
                // later events of that gesture.
                if (cancelling || dragging) return true;
                return outlineTouchListener != null && outlineTouchListener.onTouch(this, event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger sets a fresh span and angle, so the first two-finger move
                // measures from this moment.
                lastSpan = span(event);
                lastAngle = angle(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A gesture that began on the handle or through the outline listener never moves
                // the sticker.
                if (!dragging) return true;
                if (event.getPointerCount() >= 2) {
                    float span = span(event), angle = angle(event);
                    // The span check avoids dividing by zero; a span of 150 after 100 multiplies
                    // the scale by 1.5.
                    if (lastSpan > 0) setScale(scale * span / lastSpan);
                    setRotation(getRotation() + angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    setCenter(centerX + x - lastX, centerY + y - lastY);
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the drag baseline, so the next one-finger move
                // does not jump: index 1 if finger 0 lifted, otherwise index 0.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                return true;
            case MotionEvent.ACTION_UP:
                // Cancellation fires on lift, not on down, and only for a gesture that began on
                // the handle.
                if (cancelling && cancelListener != null) cancelListener.run();
                cancelling = dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * span and angle read only pointers 0 and 1, so a third finger does not count.
     */
    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}

// Stand-in for the Tencent Map SDK: moves a marker along points in a given time, telling each step.
package com.tencent.tencentmap.mapsdk.vector.utils.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

public final class MarkerTranslateAnimator {
    /** Told each step: the marker's new position and the index of the segment it is on. */
    public interface MarkerTranslateStatusListener {
        void onInterpolatePoint(LatLng position, int index);
    }

    private final Marker marker;
    private final LatLng[] points;
    private final boolean rotate;
    private final ValueAnimator animator;

    /** duration is in milliseconds; rotate turns the marker along its way. */
    public MarkerTranslateAnimator(Marker marker, long duration, LatLng[] points, boolean rotate,
            MarkerTranslateStatusListener listener) {
        this.marker = marker;
        this.points = points;
        this.rotate = rotate;
        animator = ValueAnimator.ofFloat(0f, Math.max(0, points.length - 1));
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            if (points.length == 0) return;
            float v = (float) a.getAnimatedValue();
            int i = Math.min((int) v, Math.max(0, points.length - 2));
            LatLng from = points[i], to = points[Math.min(i + 1, points.length - 1)];
            float f = Math.min(1f, v - i);
            LatLng at = new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                    from.longitude + (to.longitude - from.longitude) * f);
            if (marker != null) {
                marker.setPosition(at);
                if (rotate && !from.equals(to)) {
                    marker.setRotation((float) Math.toDegrees(Math.atan2(to.longitude - from.longitude,
                            to.latitude - from.latitude)));
                }
            }
            if (listener != null) listener.onInterpolatePoint(at, i);
        });
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void startAnimation() {
        animator.start();
    }

    public void cancelAnimation() {
        animator.cancel();
    }
}

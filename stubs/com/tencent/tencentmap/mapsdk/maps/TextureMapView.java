// Stand-in for the Tencent Map SDK: the map's view. Touches on it become the map's gestures: a drag moves the
// camera, a tap hits the shown info window, else the nearest marker within reach, else the map.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

public class TextureMapView extends FrameLayout {
    private final TencentMap map;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private boolean resumed;

    public TextureMapView(Context context) {
        super(context);
        map = new TencentMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        BitmapDescriptorFactory.setContext(context);
    }

    public TencentMap getMap() { return map; }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        map.markers.clear();
        map.polylines.clear();
        map.polygons.clear();
        map.circles.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                for (TencentMapGestureListener l : map.gestureListeners) l.onDown(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) dragging = true;
                if (dragging && map.getUiSettings().isScrollGesturesEnabled()) {
                    map.dragBy(x - lastX, y - lastY);
                    for (TencentMapGestureListener l : map.gestureListeners) l.onScroll(x, y);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                for (TencentMapGestureListener l : map.gestureListeners) l.onUp(x, y);
                if (dragging) {
                    map.dragEnded();
                } else {
                    for (TencentMapGestureListener l : map.gestureListeners) l.onSingleTap(x, y);
                    tap(x, y);
                }
                for (TencentMapGestureListener l : map.gestureListeners) l.onMapStable();
                return true;
            // Only one finger is tracked here, so this stub makes no pinch zoom, rotation or tilt
            // gesture and never reads the zoom, rotate or tilt settings, unlike the Tencent map,
            // which zooms the camera on a two-finger pinch.
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        Marker shown = map.shownInfoWindowMarker();
        View window = map.getInfoWindowView();
        if (shown != null && window != null) {
            Point at = map.getProjection().toScreenLocation(shown.getPosition());
            int w = window.getMeasuredWidth(), h = window.getMeasuredHeight();
            if (x >= at.x - w / 2f && x <= at.x + w / 2f && y >= at.y - h && y <= at.y) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(shown);
                    map.infoWindowClickListener.onInfoWindowClickLocation(at.x - w / 2, at.y - h, w, h);
                }
                return;
            }
        }
        float reach = 24 * getResources().getDisplayMetrics().density;
        Marker hit = null;
        double best = reach;
        for (Marker m : map.markers) {
            if (!m.isVisible()) continue;
            Point p = map.getProjection().toScreenLocation(m.getPosition());
            double d = Math.hypot(p.x - x, p.y - y);
            if (d <= best) {
                best = d;
                hit = m;
            }
        }
        if (hit != null) {
            boolean consumed = map.markerClickListener != null && map.markerClickListener.onMarkerClick(hit);
            if (!consumed && hit.getTitle() != null) hit.showInfoWindow();
        } else if (map.clickListener != null) {
            map.clickListener.onMapClick(map.getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }
}

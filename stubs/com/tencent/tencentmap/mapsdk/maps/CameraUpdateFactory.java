// Stand-in for the Tencent Map SDK: makes camera changes.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((c, p) -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((c, p) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((c, p) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, p) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate((c, p) -> new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    /** Moves the camera by pixels on the screen. */
    public static CameraUpdate scrollBy(float x, float y) {
        return new CameraUpdate((c, p) -> {
            Point center = p.toScreenLocation(c.target);
            LatLng target = p.fromScreenLocation(new Point(Math.round(center.x + x), Math.round(center.y + y)));
            return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
        });
    }

    /** Turns the camera to a bearing and a tilt. */
    public static CameraUpdate rotateTo(float rotate, float skew) {
        return new CameraUpdate((c, p) -> new CameraPosition(c.target, c.zoom, skew, rotate));
    }

    /** Centres the bounds and zooms so that they fit the map less the padding, in pixels. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, p) -> {
            double west = Projection.worldX(bounds.southwest.longitude), east = Projection.worldX(bounds.northeast.longitude);
            double north = Projection.worldY(bounds.northeast.latitude), south = Projection.worldY(bounds.southwest.latitude);
            LatLng center = Projection.fromWorld((west + east) / 2, (north + south) / 2);
            float zoom = c.zoom;
            double w = p.width() - 2.0 * padding, h = p.height() - 2.0 * padding;
            if (w > 0 && h > 0) {
                double scale = Math.min(w / Math.max(east - west, 1e-9), h / Math.max(south - north, 1e-9));
                zoom = (float) (Math.log(scale / 256.0) / Math.log(2));
            }
            return new CameraPosition(center, zoom, 0f, 0f);
        });
    }
}

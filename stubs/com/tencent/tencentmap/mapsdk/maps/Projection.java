// Stand-in for the Tencent Map SDK: screen pixels to and from points, in the Web Mercator projection (north up).
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class Projection {
    private final TencentMap map;

    Projection(TencentMap map) {
        this.map = map;
    }

    /** Longitude to x in a 256-pixel world. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * 256.0;
    }

    /** Latitude to y in a 256-pixel world. */
    static double worldY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * 256.0;
    }

    static LatLng fromWorld(double x, double y) {
        double n = Math.PI - 2 * Math.PI * y / 256.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / 256.0 * 360.0 - 180.0);
    }

    int width() {
        return map.width() - map.paddingLeft - map.paddingRight;
    }

    int height() {
        return map.height() - map.paddingTop - map.paddingBottom;
    }

    private double scale(CameraPosition c) {
        return Math.pow(2, c.zoom);
    }

    /**
     * Only the camera's target and zoom enter this stub's projection, so bearing and tilt are
     * ignored; the Tencent SDK's projection follows a rotated or tilted camera, so results match
     * it only while both are zero.
     */
    public Point toScreenLocation(LatLng point) {
        CameraPosition c = map.getCameraPosition();
        double s = scale(c);
        double x = (worldX(point.longitude) - worldX(c.target.longitude)) * s + map.paddingLeft + width() / 2.0;
        double y = (worldY(point.latitude) - worldY(c.target.latitude)) * s + map.paddingTop + height() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition c = map.getCameraPosition();
        double s = scale(c);
        double x = worldX(c.target.longitude) + (point.x - map.paddingLeft - width() / 2.0) / s;
        double y = worldY(c.target.latitude) + (point.y - map.paddingTop - height() / 2.0) / s;
        return fromWorld(x, y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nw = fromScreenLocation(new Point(0, 0));
        LatLng se = fromScreenLocation(new Point(map.width(), map.height()));
        return new VisibleRegion(LatLngBounds.builder().include(nw).include(se).build());
    }
}

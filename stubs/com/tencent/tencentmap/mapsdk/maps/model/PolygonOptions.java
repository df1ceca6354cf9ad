// Stand-in for the Tencent Map SDK: the settings of a new polygon.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    List<LatLng> points = new ArrayList<>();
    int fillColor, strokeColor = 0xff000000, zIndex;
    float strokeWidth = 1f;
    boolean visible = true;

    public PolygonOptions addAll(Iterable<LatLng> ps) { for (LatLng p : ps) points.add(p); return this; }
    public PolygonOptions fillColor(int c) { fillColor = c; return this; }
    public PolygonOptions strokeColor(int c) { strokeColor = c; return this; }
    public PolygonOptions strokeWidth(float w) { strokeWidth = w; return this; }
    public PolygonOptions zIndex(int z) { zIndex = z; return this; }
    public PolygonOptions visible(boolean v) { visible = v; return this; }
}

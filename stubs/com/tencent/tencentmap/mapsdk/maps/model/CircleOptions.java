// Stand-in for the Tencent Map SDK: the settings of a new circle.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    int fillColor, strokeColor = 0xff000000, zIndex;
    float strokeWidth = 1f;
    boolean visible = true;

    public CircleOptions center(LatLng c) { center = c; return this; }
    public CircleOptions radius(double r) { radius = r; return this; }
    public CircleOptions fillColor(int c) { fillColor = c; return this; }
    public CircleOptions strokeColor(int c) { strokeColor = c; return this; }
    public CircleOptions strokeWidth(float w) { strokeWidth = w; return this; }
    public CircleOptions zIndex(int z) { zIndex = z; return this; }
    public CircleOptions visible(boolean v) { visible = v; return this; }
}

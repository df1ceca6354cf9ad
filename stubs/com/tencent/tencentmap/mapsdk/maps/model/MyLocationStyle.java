// Stand-in for the Tencent Map SDK: how the user's location is drawn.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class MyLocationStyle {
    public int type, fillColor, strokeColor;
    public BitmapDescriptor icon;

    public MyLocationStyle myLocationType(int type) { this.type = type; return this; }
    public MyLocationStyle fillColor(int color) { fillColor = color; return this; }
    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }
    public MyLocationStyle icon(BitmapDescriptor icon) { this.icon = icon; return this; }
}

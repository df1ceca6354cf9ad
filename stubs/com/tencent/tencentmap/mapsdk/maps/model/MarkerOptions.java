// Stand-in for the Tencent Map SDK: the settings of a new marker.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title, snippet;
    Object tag;
    BitmapDescriptor icon;
    float anchorU = 0.5f, anchorV = 1f, alpha = 1f, rotation;
    boolean flat, clockwise = true, draggable, visible = true, infoWindowEnable = true;
    int zIndex;

    public MarkerOptions(LatLng position) { this.position = position; }

    public MarkerOptions position(LatLng p) { position = p; return this; }
    public MarkerOptions title(String t) { title = t; return this; }
    public MarkerOptions snippet(String s) { snippet = s; return this; }
    public MarkerOptions tag(Object t) { tag = t; return this; }
    public MarkerOptions icon(BitmapDescriptor i) { icon = i; return this; }
    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public MarkerOptions alpha(float a) { alpha = a; return this; }
    public MarkerOptions rotation(float r) { rotation = r; return this; }
    public MarkerOptions flat(boolean f) { flat = f; return this; }
    public MarkerOptions clockwise(boolean c) { clockwise = c; return this; }
    public MarkerOptions draggable(boolean d) { draggable = d; return this; }
    public MarkerOptions visible(boolean v) { visible = v; return this; }
    public MarkerOptions infoWindowEnable(boolean e) { infoWindowEnable = e; return this; }
    public MarkerOptions zIndex(int z) { zIndex = z; return this; }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public Object getTag() { return tag; }
    public BitmapDescriptor getIcon() { return icon; }
}

// Stand-in for the Tencent Map SDK: the settings of a new line.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    List<Integer> pattern;
    int[] colors, colorIndexes, borderColors;
    int color = 0xff000000, zIndex, lineType;
    float width = 9f, borderWidth;
    boolean visible = true, clickable, gradient;

    public PolylineOptions add(LatLng p) { points.add(p); return this; }
    public PolylineOptions addAll(Iterable<LatLng> ps) { for (LatLng p : ps) points.add(p); return this; }
    public PolylineOptions color(int c) { color = c; return this; }
    public PolylineOptions colors(int[] c, int[] indexes) { colors = c; colorIndexes = indexes; return this; }
    public PolylineOptions width(float w) { width = w; return this; }
    public PolylineOptions zIndex(int z) { zIndex = z; return this; }
    public PolylineOptions visible(boolean v) { visible = v; return this; }
    public PolylineOptions clickable(boolean c) { clickable = c; return this; }
    public PolylineOptions gradient(boolean g) { gradient = g; return this; }
    public PolylineOptions lineType(int t) { lineType = t; return this; }
    public PolylineOptions pattern(List<Integer> p) { pattern = p; return this; }
    public PolylineOptions borderColors(int[] c) { borderColors = c; return this; }
    public PolylineOptions borderWidth(float w) { borderWidth = w; return this; }

    public List<LatLng> getPoints() { return points; }
    public int[] getColors() { return colors; }
    public int[] getColorIndexes() { return colorIndexes; }
    public List<Integer> getPattern() { return pattern; }
    public float getWidth() { return width; }
}

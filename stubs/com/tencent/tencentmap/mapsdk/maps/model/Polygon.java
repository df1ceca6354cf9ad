// Stand-in for the Tencent Map SDK: a polygon on the map.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private static int count;
    private final String id = "Polygon" + count++;
    private final Collection<Polygon> owner;
    private final PolygonOptions o;

    public Polygon(PolygonOptions options, Collection<Polygon> owner) {
        this.o = options;
        this.owner = owner;
    }

    public String getId() { return id; }
    public List<LatLng> getPoints() { return o.points; }
    public void setPoints(List<LatLng> points) { o.points = new ArrayList<>(points); }
    public int getFillColor() { return o.fillColor; }
    public void setFillColor(int c) { o.fillColor = c; }
    public int getStrokeColor() { return o.strokeColor; }
    public void setStrokeColor(int c) { o.strokeColor = c; }
    public float getStrokeWidth() { return o.strokeWidth; }
    public void setStrokeWidth(float w) { o.strokeWidth = w; }
    public boolean isVisible() { return o.visible; }
    public void setVisible(boolean v) { o.visible = v; }
    public int getZIndex() { return o.zIndex; }
    public void setZIndex(int z) { o.zIndex = z; }
    public void remove() { owner.remove(this); }
}

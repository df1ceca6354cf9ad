// Stand-in for the Tencent Map SDK: a circle on the map.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.Collection;

public final class Circle {
    private static int count;
    private final String id = "Circle" + count++;
    private final Collection<Circle> owner;
    private final CircleOptions o;

    public Circle(CircleOptions options, Collection<Circle> owner) {
        this.o = options;
        this.owner = owner;
    }

    public String getId() { return id; }
    public LatLng getCenter() { return o.center; }
    public void setCenter(LatLng c) { o.center = c; }
    public double getRadius() { return o.radius; }
    public void setRadius(double r) { o.radius = r; }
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

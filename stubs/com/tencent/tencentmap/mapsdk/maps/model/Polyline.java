// Stand-in for the Tencent Map SDK: a line on the map; an erasable line can be erased up to a point.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private static int count;
    private final String id = "Polyline" + count++;
    private final Collection<Polyline> owner;
    private final PolylineOptions options;
    private boolean eraseable;
    private int erasedTo = -1;
    private LatLng erasedPoint;

    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.options = options;
        this.owner = owner;
    }

    public String getId() { return id; }
    public PolylineOptions getPolylineOptions() { return options; }
    public List<LatLng> getPoints() { return new ArrayList<>(options.points); }
    public void appendPoints(List<LatLng> points) { options.points.addAll(points); }
    public void setColors(int[] colors, int[] indexes) { options.colors(colors, indexes); }
    public boolean isVisible() { return options.visible; }
    public void setVisible(boolean v) { options.visible = v; }
    public float getWidth() { return options.width; }
    public void setWidth(float w) { options.width = w; }
    public int getZIndex() { return options.zIndex; }
    public void setZIndex(int z) { options.zIndex = z; }
    public void setEraseable(boolean e) { eraseable = e; }

    /** Erases the line from its start up to the point at index, drawn from there at point. */
    public void eraseTo(int index, LatLng point) {
        if (!eraseable) return;
        erasedTo = index;
        erasedPoint = point;
    }

    public void remove() { owner.remove(this); }
}

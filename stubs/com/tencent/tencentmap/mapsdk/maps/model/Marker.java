// Stand-in for the Tencent Map SDK: a marker on the map.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.Collection;

public final class Marker {
    private static int count;
    private final String id = "Marker" + count++;
    private final Collection<Marker> owner;
    private LatLng position;
    private String title, snippet, contentDescription;
    private Object tag;
    private BitmapDescriptor icon;
    private float alpha, rotation, anchorU, anchorV;
    private boolean draggable, visible, infoWindowEnable, infoWindowShown;
    private int zIndex;
    private final Runnable showInfoWindow;

    /**
     * The options' flat and clockwise settings are not copied here, so they have no effect in this
     * stub, whereas the Tencent SDK draws a flat marker lying on the map plane.
     */
    public Marker(MarkerOptions o, Collection<Marker> owner, Runnable showInfoWindow) {
        this.owner = owner;
        this.showInfoWindow = showInfoWindow;
        position = o.position;
        title = o.title;
        snippet = o.snippet;
        tag = o.tag;
        icon = o.icon;
        alpha = o.alpha;
        rotation = o.rotation;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        draggable = o.draggable;
        visible = o.visible;
        infoWindowEnable = o.infoWindowEnable;
        zIndex = o.zIndex;
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng p) { position = p; }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String s) { snippet = s; }
    public Object getTag() { return tag; }
    public void setTag(Object t) { tag = t; }
    public String getContentDescription() { return contentDescription; }
    public void setContentDescription(String d) { contentDescription = d; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor i) { icon = i; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float a) { alpha = a; }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    public float getRotation() { return rotation; }
    public void setRotation(float r) { rotation = r; }
    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean d) { draggable = d; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; }
    public int getZIndex() { return zIndex; }
    public void setZIndex(int z) { zIndex = z; }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    /** Shows the window that the map's info window adapter builds for this marker. */
    public void showInfoWindow() {
        if (!infoWindowEnable || !owner.contains(this)) return;
        infoWindowShown = true;
        showInfoWindow.run();
    }

    public void hideInfoWindow() { infoWindowShown = false; }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
    }
}

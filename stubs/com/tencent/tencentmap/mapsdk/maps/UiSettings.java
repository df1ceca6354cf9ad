// Stand-in for the Tencent Map SDK: the map's controls and gestures.
package com.tencent.tencentmap.mapsdk.maps;

public final class UiSettings {
    /**
     * This stub only stores these flags and draws no compass, scale bar or logo, unlike the
     * Tencent map, which shows such controls as set.
     */
    private boolean compass, rotate = true, scroll = true, tilt = true, zoom = true, myLocationButton, scaleView = true;
    private int logoPosition;
    private int[] logoMargins;

    public boolean isCompassEnabled() { return compass; }
    public void setCompassEnabled(boolean e) { compass = e; }
    public boolean isRotateGesturesEnabled() { return rotate; }
    public void setRotateGesturesEnabled(boolean e) { rotate = e; }
    public boolean isScrollGesturesEnabled() { return scroll; }
    public void setScrollGesturesEnabled(boolean e) { scroll = e; }
    public boolean isTiltGesturesEnabled() { return tilt; }
    public void setTiltGesturesEnabled(boolean e) { tilt = e; }
    public boolean isZoomGesturesEnabled() { return zoom; }
    public void setZoomGesturesEnabled(boolean e) { zoom = e; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMyLocationButtonEnabled(boolean e) { myLocationButton = e; }
    public void setScaleViewEnabled(boolean e) { scaleView = e; }

    /** Where the logo sits, with its margins in pixels. */
    public void setLogoPosition(int position, int[] margins) {
        logoPosition = position;
        logoMargins = margins;
    }
}

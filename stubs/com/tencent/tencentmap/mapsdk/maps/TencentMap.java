// Stand-in for the Tencent Map SDK: the map. It keeps the camera and the overlays and tells the listeners of camera
// changes, taps and gestures; the base map's tiles and their drawing are not rebuilt.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.view.View;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TencentMap {
    public interface OnMapPoiClickListener { void onClicked(MapPoi poi); }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng latLng); }
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinished(CameraPosition position);
    }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnPolylineClickListener { void onPolylineClick(Polyline polyline, LatLng latLng); }
    public interface OnPolygonClickListener { void onPolygonClick(Polygon polygon, LatLng latLng); }
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
        void onInfoWindowClickLocation(int x, int y, int width, int height);
    }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        Void getInfoContents(Marker marker);
    }
    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    final List<Polygon> polygons = new CopyOnWriteArrayList<>();
    final List<Circle> circles = new CopyOnWriteArrayList<>();
    final List<TencentMapGestureListener> gestureListeners = new CopyOnWriteArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.909187, 116.397451), 10f, 0f, 0f);
    int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int minZoom = 3, maxZoom = 20, mapType = 1000;
    private boolean traffic, indoor, building3d, myLocationEnabled;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;
    private View infoWindow;
    private Marker infoWindowMarker;
    OnMapPoiClickListener poiClickListener;
    OnMapClickListener clickListener;
    OnMapLongClickListener longClickListener;
    OnCameraChangeListener cameraChangeListener;
    OnMarkerClickListener markerClickListener;
    OnPolylineClickListener polylineClickListener;
    OnPolygonClickListener polygonClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    TencentMap(TextureMapView view) {
        this.view = view;
    }

    int width() { return view.getWidth(); }
    int height() { return view.getHeight(); }

    public CameraPosition getCameraPosition() { return camera; }
    public Projection getProjection() { return projection; }
    public UiSettings getUiSettings() { return uiSettings; }
    public int getMinZoomLevel() { return minZoom; }
    public int getMaxZoomLevel() { return maxZoom; }
    public void setMinZoomLevel(int zoom) { minZoom = zoom; }
    public void setMaxZoomLevel(int zoom) { maxZoom = zoom; }
    public boolean isTrafficEnabled() { return traffic; }
    public void setTrafficEnabled(boolean e) { traffic = e; }
    public void setIndoorEnabled(boolean e) { indoor = e; }
    public void setBuilding3dEffectEnable(boolean e) { building3d = e; }
    public void setMapType(int type) { mapType = type; }
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public View getInfoWindowView() { return infoWindow; }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener l) { poiClickListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { clickListener = l; }
    public void setOnMapLongClickListener(OnMapLongClickListener l) { longClickListener = l; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
    public void addTencentMapGestureListener(TencentMapGestureListener l) { gestureListeners.add(l); }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setOnPolylineClickListener(OnPolylineClickListener l) { polylineClickListener = l; }
    public void setOnPolygonClickListener(OnPolygonClickListener l) { polygonClickListener = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter a) { infoWindowAdapter = a; }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) locationSource.deactivate();
        locationSource = source;
        if (myLocationEnabled) activateLocation();
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) activateLocation();
        else locationSource.deactivate();
    }

    private void activateLocation() {
        // The fix is only kept in myLocation and no location dot is drawn, unlike the SDK, which
        // shows the user's point in the style set through setMyLocationStyle.
        locationSource.activate(location -> myLocation = location);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] made = new Marker[1];
        made[0] = new Marker(options, markers, () -> showInfoWindow(made[0]));
        markers.add(made[0]);
        return made[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options, polylines);
        polylines.add(p);
        return p;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon p = new Polygon(options, polygons);
        polygons.add(p);
        return p;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(options, circles);
        circles.add(c);
        return c;
    }

    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }
    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }

    private void showInfoWindow(Marker marker) {
        if (infoWindowMarker != null && infoWindowMarker != marker) infoWindowMarker.hideInfoWindow();
        infoWindowMarker = marker;
        // Without an adapter no view is made, unlike the SDK, which then shows its own default
        // window with the marker's title and snippet.
        infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (infoWindow != null) infoWindow.measure(unspecified, unspecified);
    }

    /** The shown info window's marker, or null. */
    Marker shownInfoWindowMarker() {
        return infoWindowMarker != null && infoWindowMarker.isInfoWindowShown() ? infoWindowMarker : null;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** Animations take no time here: the camera lands at once, then the callback finishes. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        applyCamera(update);
        if (callback != null) callback.onFinish();
    }

    public void stopAnimation() {
    }

    private void applyCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(camera, projection);
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinished(camera);
        }
    }

    /** A drag of the map by pixels, while the finger is down. */
    void dragBy(float dx, float dy) {
        Point c = projection.toScreenLocation(camera.target);
        LatLng target = projection.fromScreenLocation(new Point(Math.round(c.x - dx), Math.round(c.y - dy)));
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    void dragEnded() {
        if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinished(camera);
    }

    /** Draws the map view into a bitmap of its size. */
    public void snapshot(SnapshotReadyCallback callback, Bitmap.Config config) {
        // The callback runs at once on the calling thread, whereas the SDK hands the bitmap over
        // later, once its renderer has captured the map.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width()), Math.max(1, height()), config);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }
}

/*
 * Declares what a map wrapper must offer for the Tencent map SDK: moving the camera, registering
 * event listeners, toggling map layers and UI controls, switching gestures, and setting padding
 * and a bounds limit. The interface fixes no order of calls and holds no state.
 */
package overlay

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds

interface MapDelegate {

    fun scrollBy(dx: Float, dy: Float)

    /**
     * The camera is given as separate values here, while setCameraPosition takes a whole
     * CameraPosition object.
     */
    fun moveCamera(lat: Double, lng: Double, zoom: Float, tilt: Double)

    fun setCameraPosition(cameraPosition: CameraPosition)

    /**
     * Every listener parameter is typed Any?, so callers may pass any object or null, and
     * implementations must check the type and handle null.
     */
    fun setOnCameraChangeListener(listener: Any?)

    fun setOnInfoWindowClickListener(listener: Any?)

    fun setOnMapClickListener(listener: Any?)

    fun setOnMapLoadedListener(listener: Any?)

    fun setOnMapLongClickListener(listener: Any?)

    fun setOnMarkerClickListener(listener: Any?)

    fun setBuildingsEnabled(enabled: Boolean)

    fun setCompassEnabled(compassEnabled: Boolean)

    fun setIndoorEnabled(indoorEnabled: Boolean)

    fun setLogoPosition(offsetPosition: Int)

    fun setMapType(mapType: Int)

    fun setMyLocationButtonEnabled(myLocationButtonEnabled: Boolean)

    fun setMyLocationEnabled(myLocationEnabled: Boolean)

    /**
     * The arguments run top, left, bottom, right, not Android's left, top, right, bottom, so
     * passing them in the usual Android order puts padding on the wrong edges.
     */
    fun setPadding(top: Float, left: Float, bottom: Float, right: Float)

    fun setRotateGesturesEnabled(rotateGesturesEnabled: Boolean)

    fun setScaleControlsEnabled(enabled: Boolean)

    fun setScrollGesturesEnabled(scrollGesturesEnabled: Boolean)

    fun setTiltGesturesEnabled(tiltGesturesEnabled: Boolean)

    fun setTrafficEnabled(trafficEnabled: Boolean)

    fun setZoomControlsEnabled(zoomControlsEnabled: Boolean)

    fun setZoomGesturesEnabled(zoomGesturesEnabled: Boolean)


    fun setAllGesturesEnabled(enabled: Boolean)

    fun setLatLngBoundsLimit(latLngBounds: LatLngBounds)
}

/*
 * Hosts a Tencent map inside a Flutter platform view and connects it to Dart over a MethodChannel
 * that is separate for each view. Dart calls arrive in onMethodCall, which does one of three
 * things: reads map state, moves the camera, or forwards overlay changes to the marker, polygon,
 * polyline, circle, cluster and track playback managers. Map taps, gestures and camera changes
 * flow back to Dart over the same channel. The map does not exist until initialize runs: it builds
 * the TextureMapView, registers this object as the map's listeners, hands the map to each manager,
 * and then applies the initial options through the MapDelegate setters. The object also acts as
 * the map's location source, pushing positions supplied through moveCamera to the SDK.
 */
package com.fenmetix.tencent.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle
import com.tencent.tencentmap.mapsdk.maps.model.Polygon
import com.tencent.tencentmap.mapsdk.maps.model.Polyline
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.io.ByteArrayOutputStream
import args.ArgsParser
import mapview.LifecycleEvent
import overlay.MapDelegate
import map.circle.CircleManager
import map.circle.MarkerClusterer
import map.circle.MarkerManager
import map.circle.PolygonManager
import map.circle.PolylineManager
import map.circle.TrackPlayback
import res.MapColors
import res.MapDrawables
import res.MapIds
import res.MapLayouts

/**
 * There is one instance per platform view, and the id is used only in the channel name, so views
 * never share a channel. The lifecycle is subscribed to in initialize and unsubscribed in dispose.
 */
class TencentMapController(
    id: Int,
    private val context: Context,
    messenger: BinaryMessenger,
    private val lifecycle: Lifecycle
) : MethodChannel.MethodCallHandler, PlatformView,
    MapDelegate, LocationSource,
    DefaultLifecycleObserver, TencentMap.OnMapPoiClickListener, TencentMap.OnMapLongClickListener,
    TencentMap.OnMapClickListener, TencentMap.OnCameraChangeListener,
    TencentMapGestureListener, TencentMap.OnMarkerClickListener, TencentMap.OnPolylineClickListener,
    TencentMap.OnPolygonClickListener, TencentMap.InfoWindowAdapter, TencentMap.OnInfoWindowClickListener {

    /**
     * Incoming calls and outgoing events (taps, camera moves, idle) share this one channel, which
     * is also handed to every manager built in init.
     */
    private val channel: MethodChannel =
        MethodChannel(messenger, "tencent.fenmetix.com/map_$id")
    private var mapView: TextureMapView? = null
    private var map: TencentMap? = null
    /**
     * Screen density in pixels per logical pixel. It converts Flutter logical coordinates into
     * pixels and back; for example, 100 logical pixels at density 2.75 is 275 pixels.
     */
    private var density: Float = 1F
    /**
     * Holds a map#waitForMap result that arrived before the map existed, and initialize completes
     * it. A later early call replaces the stored one.
     */
    private var pendingResult: MethodChannel.Result? = null
    /**
     * -1000.0 lies outside every valid latitude and longitude, so it marks that no position has
     * been received yet. activate checks for it before replaying a fix.
     */
    private var latitude: Double = -1000.0
    private var longitude: Double = -1000.0
    private var locationAccuracy: Float = 0f
    private var locationAltitude: Double = 0.0
    /**
     * onDown sets this to true when a touch begins, and it is reset to false after
     * onCameraChangeFinished has reported it in camera#onIdle. The idle event therefore tells
     * whether a touch preceded the camera change.
     */
    private var cameraMoving = false

    private var myLocationStyle: MyLocationStyle? = null
    /**
     * Only setBuildingsEnabled writes this flag. When it is true, onScroll sends camera#onMove
     * events and map#update returns the live camera position; otherwise map#update passes null to
     * the converter.
     */
    private var trackingEnabled = false

    private val markerController: MarkerManager
    private val polygonController: PolygonManager
    private val polylineController: PolylineManager
    private val circleController: CircleManager
    private val clusterController: MarkerClusterer
    private val trackPlaybackController: TrackPlayback

    private var locationListener: LocationSource.OnLocationChangedListener? = null
    /**
     * These hold the last overlay lists received through the MapDelegate setters. Each setter
     * stores its list here and passes it to the matching manager's add method only when the map
     * already exists.
     */
    private var markers: List<*>? = null
    private var polygons: List<*>? = null
    private var polylines: List<*>? = null
    private var circles: List<*>? = null
    private var clusters: List<*>? = null

    init {
        channel.setMethodCallHandler(this)
        // Density must be read before PolygonManager, PolylineManager and TrackPlayback are
        // constructed, because each of them takes it as a plain Float value.
        density = context.resources.displayMetrics.density
        markerController = MarkerManager(channel)
        polygonController = PolygonManager(channel, density)
        polylineController = PolylineManager(channel, density)
        circleController = CircleManager(channel)
        clusterController = MarkerClusterer(context, channel)
        trackPlaybackController = TrackPlayback(context, channel, density)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        // Branches that read map with !! throw before initialize has run. getLatLng,
        // getVisibleRegion, getScreenCoordinate and setLocationIcon answer with an error instead,
        // screenShot answers null, and waitForMap defers its answer.
        when (methodCall.method) {
            "map#waitForMap" -> {
                // When the map already exists, the call completes at once. Otherwise the result is
                // parked in pendingResult for initialize to complete.
                when (map != null) {
                    true -> result.success(null)
                    false -> pendingResult = result
                }
            }

            "map#update" -> {
                // The flag passed here is true, while initialize passes false. The current zoom is
                // read through map!!, so this branch needs the map.
                ArgsParser.applyMapOptions(
                    methodCall.argument("options"),
                    true,
                    this,
                    map!!.cameraPosition.zoom
                )
                // The reply carries a camera position only while trackingEnabled is true;
                // otherwise currentCameraPosition yields null.
                result.success(ArgsParser.cameraPositionToMap(currentCameraPosition(), cameraMoving))
            }

            "map#getLatLng" -> {
                when (map != null) {
                    true -> {
                        // pointFromArguments converts the Dart point, and the map's projection
                        // then turns that screen location into a geographic coordinate.
                        val latLng: LatLng? = map!!.projection
                            .fromScreenLocation(ArgsParser.pointFromArguments(methodCall.arguments))

                        result.success(ArgsParser.latLngToMap(latLng))
                    }

                    false -> {
                        result.error(
                            "Map uninitialized", "getLatLng methodCalled prior to map initialization", null
                        )
                    }
                }
            }

            "map#getZoomLevel" -> result.success(map!!.cameraPosition.zoom)
            "map#screenShot" -> {
                // Arguments arrive as left, top, width and height in logical pixels. Each is
                // scaled by density and truncated, so at density 2.75 the list 10, 20, 100, 50
                // becomes 27, 55, 275, 137.
                val occupiedArea = methodCall.arguments as ArrayList<Int>
                takeSnapshot(
                    (occupiedArea[0].toFloat() * density).toInt(),
                    (occupiedArea[1].toFloat() * density).toInt(),
                    (occupiedArea[2].toFloat() * density).toInt(),
                    (occupiedArea[3].toFloat() * density).toInt(),
                    result
                )
            }

            "map#getMinMaxZoomLevels" -> {
                // Replies with a two-element list with the minimum zoom first.
                result.success(listOf(map!!.minZoomLevel, map!!.maxZoomLevel))
            }

            "map#getVisibleRegion" -> {
                when (map != null) {
                    true -> {
                        // Only the bounding box of the visible region is sent.
                        val latLngBounds: LatLngBounds = map!!.projection.visibleRegion.latLngBounds
                        result.success(ArgsParser.latLngBoundsToMap(latLngBounds))
                    }

                    false -> {
                        result.error(
                            "Map uninitialized",
                            "getVisibleRegion methodCalled prior to map initialization",
                            null
                        )
                    }
                }
            }

            "map#getScreenCoordinate" -> {
                when (map != null) {
                    true -> {
                        // The projection returns physical pixels, which are divided by density and
                        // truncated in place so Dart receives logical pixels. At density 2.75, a
                        // point at 550, 300 becomes 200, 109.
                        val point = map!!.projection
                            .toScreenLocation(ArgsParser.latLngFromArguments(methodCall.arguments))
                            .apply {
                                x = (x / density).toInt()
                                y = (y / density).toInt()
                            }

                        result.success(ArgsParser.pointToMap(point))
                    }

                    false -> {
                        result.error(
                            "Map uninitialized",
                            "getScreenCoordinate methodCalled prior to map initialization",
                            null
                        )
                    }
                }
            }

            "map#isCompassEnabled" -> result.success(map!!.uiSettings.isCompassEnabled)
            "map#isRotateGesturesEnabled" -> result.success(map!!.uiSettings.isRotateGesturesEnabled)
            "map#isScrollGesturesEnabled" -> result.success(map!!.uiSettings.isScrollGesturesEnabled)
            "map#isTiltGesturesEnabled" -> result.success(map!!.uiSettings.isTiltGesturesEnabled)
            "map#isZoomGesturesEnabled" -> result.success(map!!.uiSettings.isZoomGesturesEnabled)
            "map#isMyLocationButtonEnabled" -> result.success(map!!.uiSettings.isMyLocationButtonEnabled)
            "map#isTrafficEnabled" -> result.success(map!!.isTrafficEnabled)
            "map#isBuildingsEnabled" -> result.notImplemented()
            "map#isMapToolbarEnabled" -> result.notImplemented()
            "camera#animate" -> {
                // cameraUpdateFrom receives density and the current zoom, which is read through
                // map!!. The result is answered right after the animation is started, without
                // waiting for it to finish.
                animateCameraUpdate(
                    ArgsParser.cameraUpdateFrom(
                        methodCall.argument<Any>("cameraUpdate")!!,
                        density,
                        map!!.cameraPosition.zoom
                    ),
                )
                result.success(null)
            }

            "camera#move" -> {
                // Uses the same conversion as camera#animate, but the camera jumps to the target
                // without animation.
                moveCameraUpdate(
                    ArgsParser.cameraUpdateFrom(
                        methodCall.argument<Any>("cameraUpdate")!!,
                        density,
                        map!!.cameraPosition.zoom
                    )
                )
                result.success(null)
            }

            "markers#update" -> {
                // Additions, changes and removals run in that order, and each argument list is
                // passed to the manager as given, including null.
                markerController.addMarkers(methodCall.argument("markersToAdd"))
                markerController.updateMarkers(methodCall.argument("markersToChange"))
                markerController.removeMarkers(methodCall.argument("markerIdsToRemove"))
                result.success(null)
            }

            "markers#showInfoWindow" -> {
                markerController.showInfoWindow(methodCall.argument("markerId")!!, result)
            }

            "markers#hideInfoWindow" -> {
                markerController.hideInfoWindow(methodCall.argument("markerId")!!, result)
            }

            "markers#isInfoWindowShown" -> {
                markerController.isInfoWindowShown(methodCall.argument("markerId")!!, result)
            }

            "polygons#update" -> {
                polygonController.addPolygons(methodCall.argument("polygonsToAdd"))
                polygonController.updatePolygons(methodCall.argument("polygonsToChange"))
                polygonController.removePolygons(methodCall.argument("polygonIdsToRemove"))
                result.success(null)
            }

            "polylines#update" -> {
                // Here removals run before additions and there is no change step, unlike the
                // marker, polygon and circle branches, where removal runs last.
                polylineController.removeAll(methodCall.argument("polylineIdsToRemove"))
                polylineController.addPolyline(methodCall.argument("polylinesToAdd"))
                result.success(null)
            }

            "circles#update" -> {
                circleController.addCircles(methodCall.argument("circlesToAdd"))
                circleController.updateCircles(methodCall.argument("circlesToChange"))
                circleController.removeCircles(methodCall.argument("circleIdsToRemove"))
                result.success(null)
            }

            "clusters#update" -> {
                // Additions always run first. When clustersToRemoveAll is true, clear runs after
                // them in place of the listed removal; a missing or false flag selects removal by
                // clustersToRemove.
                clusterController.addClusters(methodCall.argument("clustersToAdd"))
                when (methodCall.argument<Boolean>("clustersToRemoveAll")) {
                    true -> clusterController.clear()
                    else -> clusterController.removeClusters(methodCall.argument("clustersToRemove"))
                }

                // Comparing with true treats a missing flag the same as false.
                if (methodCall.argument<Boolean>("hideInfoWindow") == true)
                    clusterController.hideInfoWindow()

                result.success(null)
            }

            "map#setLocationIcon" -> {
                when (map != null) {
                    true -> {
                        // bitmapDescriptorFrom builds the icon from the raw arguments, and
                        // setLocationIcon falls back to the default drawable when it yields null.
                        setLocationIcon(ArgsParser.bitmapDescriptorFrom(methodCall.arguments))
                        result.success(null)
                    }

                    else -> result.error(
                        "Map uninitialized",
                        "setLocationIcon methodCalled prior to map initialization",
                        null
                    )
                }
            }

            "map#trackPlaybackRestart" -> {
                // Each of the three track playback branches calls its controller and answers
                // success at once.
                trackPlaybackController.restart()
                result.success(null)
            }
            "map#trackPlaybackStart" -> {
                trackPlaybackController.startPlayback()
                result.success(null)
            }
            "map#trackPlaybackStartClose" -> {
                trackPlaybackController.clear()
                result.success(null)
            }
            "trackplayback#update" -> {
                // An empty argument map is the signal to clear the playback, and any non-empty map
                // goes to setParameters.
                val arguments = methodCall.arguments as Map<String, Any?>
                when {
                    arguments.isNotEmpty() -> trackPlaybackController.setParameters(arguments)
                    else -> trackPlaybackController.clear()
                }
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Maps Flutter-side lifecycle events onto the TextureMapView, and treats CREATE the same as
     * START. Before initialize, mapView is null and every branch does nothing; the view is
     * destroyed only in dispose.
     */
    fun dispatchLifecycleEvent(state: LifecycleEvent) {
        when (state) {
            LifecycleEvent.CREATE,
            LifecycleEvent.START -> mapView?.onStart()

            LifecycleEvent.RESUME -> mapView?.onResume()
            LifecycleEvent.PAUSE -> mapView?.onPause()
            LifecycleEvent.STOP,
            LifecycleEvent.DESTROY -> {
                // do nothing
            }
        }
    }

    /**
     * The flag is stored in trackingEnabled and no map setting changes. Its effects show up in
     * onScroll and in currentCameraPosition.
     */
    override fun setBuildingsEnabled(enabled: Boolean) {
        trackingEnabled = enabled
    }

    override fun setCompassEnabled(enabled: Boolean) {
        map?.uiSettings?.isCompassEnabled = enabled
    }

    override fun setIndoorEnabled(enabled: Boolean) {
        map?.setIndoorEnabled(enabled)
    }

    override fun setLogoPosition(position: Int) {
    }

    override fun setRotateGesturesEnabled(enabled: Boolean) {
        map?.uiSettings?.isRotateGesturesEnabled = enabled
    }

    override fun setScaleControlsEnabled(enabled: Boolean) {
    }

    /**
     * Each camera change callback asks the clusterer to recompute its clusters with the flag
     * false.
     */
    override fun onCameraChange(position: CameraPosition?) {
        clusterController.updateClusters(false)
    }

    /**
     * Reports the final position together with cameraMoving before that flag is cleared, so Dart
     * can tell whether a touch started the movement.
     */
    override fun onCameraChangeFinished(positioin: CameraPosition?) {
        channel.invokeMethod(
            "camera#onIdle",
            mapOf("position" to ArgsParser.cameraPositionToMap(map?.cameraPosition, cameraMoving))
        )

        cameraMoving = false
    }

    override fun onClicked(poi: MapPoi?) {
        channel.invokeMethod("map#onPoiTap", mapOf("poi" to ArgsParser.poiToMap(poi)))
        clusterController.hideInfoWindow()
    }

    override fun onDoubleTap(x: Float, y: Float): Boolean {
        return false
    }

    /**
     * A touch-down is treated as the start of a camera move: the flag is raised and
     * camera#onMoveStarted is sent with an empty map, even when the touch ends as a plain tap.
     */
    override fun onDown(x: Float, y: Float): Boolean {
        cameraMoving = true
        channel.invokeMethod("camera#onMoveStarted", mapOf<Any, Any>())

        return false
    }

    override fun onFling(x: Float, y: Float): Boolean {
        return false
    }

    override fun onInfoWindowClick(marker: Marker?) {
        // Both managers receive the tap. A null marker, or one whose id is null, is reported as an
        // empty string.
        markerController.onInfoWindowTap(marker?.id ?: "").also {
            clusterController.onClusterInfoWindowTap(marker?.id ?: "")
        }
    }

    override fun onInfoWindowClickLocation(x: Int, y: Int, width: Int, height: Int) {
    }

    override fun onLongPress(x: Float, y: Float): Boolean {
        return false
    }

    /**
     * Map taps, long presses and POI taps all notify Dart first and then close any open cluster
     * info window.
     */
    override fun onMapClick(latLng: LatLng?) {
        channel.invokeMethod("map#onTap", mapOf("position" to ArgsParser.latLngToMap(latLng)))
        clusterController.hideInfoWindow()
    }

    override fun onMapLongClick(latLng: LatLng?) {
        channel.invokeMethod("map#onLongPress", mapOf("position" to ArgsParser.latLngToMap(latLng)))
        clusterController.hideInfoWindow()
    }

    override fun onMapStable() {
    }

    override fun onPolygonClick(polygon: Polygon?, latLng: LatLng?) {
        polygonController.onPolygonTap(polygon?.id)
    }

    override fun onPolylineClick(polyline: Polyline?, latLng: LatLng?) {
        polylineController.handleTap(polyline?.id)
    }

    /**
     * camera#onMove is sent only while trackingEnabled is true, with the position the map has at
     * the moment of the scroll callback.
     */
    override fun onScroll(x: Float, y: Float): Boolean {
        when (trackingEnabled) {
            true -> channel.invokeMethod(
                "camera#onMove",
                mapOf("position" to ArgsParser.cameraPositionToMap(map?.cameraPosition, cameraMoving))
            )
            false -> Unit
        }

        return false
    }

    override fun onSingleTap(x: Float, y: Float): Boolean {
        return false
    }

    override fun onUp(x: Float, y: Float): Boolean {
        return false
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // The marker manager gets the tap first, and the clusterer receives it only when the
        // marker manager returns false.
        if (!markerController.onMarkerTap(marker?.id)) {
            clusterController.onMarkerTap(marker?.id)
        }

        return false
    }

    /**
     * The SDK calls this when the location layer activates. A fix received earlier through
     * moveCamera is replayed at once, so the location shows without waiting for the next update.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        locationListener = listener
        if (latitude != -1000.0 && longitude != -1000.0) {
            locationListener?.onLocationChanged(Location("network").apply {
                latitude = this@TencentMapController.latitude
                longitude = this@TencentMapController.longitude
                accuracy = locationAccuracy
                altitude = locationAltitude
            })
        }
    }

    /**
     * The order matters: the channel stops taking calls, the observer is removed so later host
     * events no longer reach mapView, and only then is the view destroyed.
     */
    override fun dispose() {
        channel.setMethodCallHandler(null)
        lifecycle.removeObserver(this)
        mapView?.onDestroy()
    }

    override fun deactivate() {
        locationListener = null
    }

    /**
     * initialize must have run first; before that, mapView is null and the !! throws.
     */
    override fun getView(): View {
        return mapView!!
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        mapView?.onStart()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        mapView?.onPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        mapView?.onResume()
    }

    /**
     * Must run before getView and before the channel calls that read map with !!.
     */
    fun initialize(data: Map<String, Any?>) {
        // Privacy consent is set on the SDK before the TextureMapView is constructed.
        TencentMapInitializer.setAgreePrivacy(true)

        // The view is started and resumed right away instead of waiting for the first lifecycle
        // event.
        val view = TextureMapView(context).apply {
            onStart()
            onResume()
        }

        mapView = view
        view.map.apply {
            uiSettings.setScaleViewEnabled(false)
            // The logo offset is given in pixels, so at density 3 it becomes 105 by 24. The
            // leading 0 is passed to the SDK as is.
            uiSettings.setLogoPosition(
                0,
                intArrayOf((35 * density).toInt(), (8 * density).toInt())
            )

            setOnMapPoiClickListener(this@TencentMapController)
            setOnMapLongClickListener(this@TencentMapController)
            setOnMapClickListener(this@TencentMapController)
            setOnCameraChangeListener(this@TencentMapController)
            addTencentMapGestureListener(this@TencentMapController)
            setOnPolylineClickListener(this@TencentMapController)
            setOnPolygonClickListener(this@TencentMapController)
            setOnMarkerClickListener(this@TencentMapController)
            setInfoWindowAdapter(this@TencentMapController)
            setOnInfoWindowClickListener(this@TencentMapController)
            setBuilding3dEffectEnable(true)
        }.also {
            // map is assigned before the managers receive it and before the delegate setters run,
            // because those setters skip their work while map is null.
            map = it

            markerController.setMap(map!!)
            polygonController.setMap(map!!)
            polylineController.setMap(map!!)
            circleController.setMap(map!!)
            clusterController.setMap(map!!)
            trackPlaybackController.setMap(map!!)
            // Completes a map#waitForMap call that arrived before the map existed.
            pendingResult?.success(null)
            lifecycle.addObserver(this)

            // The initial options flow back into this object's MapDelegate setters. Because map is
            // set by now, any overlay lists given here go straight to the managers.
            ArgsParser.applyMapOptions(data, false, this, map!!.cameraPosition.zoom)
            // setupMyLocation must run before setLocationIcon, which dereferences myLocationStyle
            // with !! and would throw if no style had been created yet.
            setupMyLocation()
            setLocationIcon(null)
        }
    }

    /**
     * No camera is moved here. The method records the position and pushes it to the active
     * location listener. Nothing happens unless latitude or longitude changed, so a new accuracy
     * or altitude at the same coordinates is dropped.
     */
    override fun moveCamera(lat: Double, lng: Double, accuracy: Float, altitude: Double) {
        if (latitude != lat || longitude != lng) {
            latitude = lat
            longitude = lng
            locationAccuracy = accuracy
            locationAltitude = altitude
            locationListener?.onLocationChanged(Location("network").apply {
                latitude = lat
                longitude = lng
                this.accuracy = accuracy
                this.altitude = altitude
            })
        }
    }

    override fun setAllGesturesEnabled(enabled: Boolean) {
    }

    /**
     * Animates to the given position rather than jumping there.
     */
    override fun setCameraPosition(initialPosition: CameraPosition) {
        map?.animateCamera(CameraUpdateFactory.newCameraPosition(initialPosition))
    }

    /**
     * Animates the camera so the bounds fit with zero padding.
     */
    override fun setLatLngBoundsLimit(bounds: LatLngBounds) {
        map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
    }

    /**
     * Sets the zoom range and truncates each bound, so 3.9 becomes 3. Both calls are skipped while
     * map is null.
     */
    override fun scrollBy(minZoom: Float, maxZoom: Float) {
        map?.setMinZoomLevel(minZoom.toInt())?.also { map?.setMaxZoomLevel(maxZoom.toInt()) }
    }

    /**
     * Although named like a listener setter, this stores the cluster list. The setters below
     * follow the same pattern, each bound to its own list: circles, polygons, markers and
     * polylines.
     */
    override fun setOnCameraChangeListener(value: Any?) {
        clusters = value as List<*>?

        when (map != null) {
            true -> updateClusters()
            false -> Unit
        }
    }

    override fun setOnInfoWindowClickListener(value: Any?) {
        circles = value as List<*>?

        when (map != null) {
            true -> updateCircles()
            false -> Unit
        }
    }

    override fun setOnMapClickListener(value: Any?) {
        polygons = value as List<*>?

        when (map != null) {
            true -> updatePolygons()
            false -> Unit
        }
    }

    override fun setOnMapLoadedListener(value: Any?) {
        markers = value as List<*>?

        when (map != null) {
            true -> updateMarkers()
            false -> Unit
        }
    }

    /**
     * A null value is ignored; any other value is cast to a map and used as the track playback
     * parameters.
     */
    @Suppress("UNCHECKED_CAST")
    override fun setOnMapLongClickListener(value: Any?) {
        when (value != null) {
            true -> trackPlaybackController.setParameters(value as Map<String, Any?>)
            else -> Unit
        }
    }

    override fun setOnMarkerClickListener(value: Any?) {
        polylines = value as List<*>?

        when (map != null) {
            true -> updatePolylines()
            false -> Unit
        }
    }

    override fun setMapType(mapType: Int) {
        map?.setMapType(mapType)
    }

    override fun setMyLocationButtonEnabled(enabled: Boolean) {
        map?.uiSettings?.isMyLocationButtonEnabled = enabled
    }

    override fun setMyLocationEnabled(enabled: Boolean) {
        map?.setMyLocationEnabled(enabled)
    }

    /**
     * Arguments arrive as top, left, bottom, right, but the map takes left, top, right, bottom.
     * The values are truncated to whole numbers without density scaling.
     */
    override fun setPadding(top: Float, left: Float, bottom: Float, right: Float) {
        map?.setPadding(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
    }

    override fun setScrollGesturesEnabled(enabled: Boolean) {
        map?.uiSettings?.isScrollGesturesEnabled = enabled
    }

    override fun setTiltGesturesEnabled(enabled: Boolean) {
        map?.uiSettings?.isTiltGesturesEnabled = enabled
    }

    override fun setTrafficEnabled(enabled: Boolean) {
        map?.setTrafficEnabled(enabled)
    }

    override fun setZoomControlsEnabled(enabled: Boolean) {
    }

    override fun setZoomGesturesEnabled(enabled: Boolean) {
        map?.uiSettings?.isZoomGesturesEnabled = enabled
    }

    override fun getInfoContents(marker: Marker?): Void? {
        return null
    }

    /**
     * A new view is inflated on every call. The result is null when the marker is null or has no
     * title.
     */
    override fun getInfoWindow(marker: Marker?): View? = LayoutInflater.from(context)
        .inflate(MapLayouts.INFO_WINDOW, null)
        .let { fillInfoWindow(marker, view = it) }

    private fun setLocationIcon(descriptor: BitmapDescriptor?) {
        // A null descriptor selects the icon drawn from the default drawable, which is applied to
        // the shared style before that style is set on the map.
        val locationIcon = (descriptor ?: defaultLocationIcon()).also { myLocationStyle!!.icon(it) }
        map?.setMyLocationStyle(myLocationStyle)
    }

    private fun updateCircles() {
        circleController.addCircles(circles)
    }

    private fun updateClusters() {
        clusterController.addClusters(clusters)
    }

    private fun updateMarkers() {
        markerController.addMarkers(markers)
    }

    private fun updatePolygons() {
        polygonController.addPolygons(polygons)
    }

    private fun updatePolylines() {
        polylineController.addPolyline(polylines as List<Any>?)
    }

    private fun animateCameraUpdate(update: CameraUpdate) {
        map?.animateCamera(update)
    }

    /**
     * Enables the location layer with this object as its source. The style is created only on the
     * first call and reused afterwards, keeping any icon already set on it.
     */
    private fun setupMyLocation() {
        map!!.apply {
            setMyLocationEnabled(true)
            setLocationSource(this@TencentMapController)

            if (myLocationStyle == null) {
                myLocationStyle = MyLocationStyle()
                myLocationStyle!!.myLocationType(1)
                myLocationStyle!!.fillColor(ContextCompat.getColor(context, MapColors.LOCATION_FILL))
                    .strokeColor(ContextCompat.getColor(context, MapColors.LOCATION_STROKE))
            }

            setMyLocationStyle(myLocationStyle)
        }
    }

    /**
     * setBounds makes the drawable fill a bitmap of exactly its intrinsic size. createBitmap needs
     * that size to be positive.
     */
    private fun defaultLocationIcon(): BitmapDescriptor {
        return ContextCompat.getDrawable(context, MapDrawables.LOCATION_ICON)!!.run {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)

            Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
                .apply { draw(Canvas(this)) }
                .let { BitmapDescriptorFactory.fromBitmap(it)!! }
        }
    }

    /**
     * Returns null unless trackingEnabled is set.
     */
    private fun currentCameraPosition(): CameraPosition? = when (trackingEnabled) {
        true -> map?.cameraPosition
        else -> null
    }

    private fun moveCameraUpdate(update: CameraUpdate) {
        map?.moveCamera(update)
    }

    /**
     * Returns the inflated view with its title filled when the marker has a non-empty title, and
     * null otherwise.
     */
    private fun fillInfoWindow(marker: Marker?, view: View): View? = marker
        .let { it }
        ?.takeIf { !it.title.isNullOrEmpty() }
        ?.let { view.findViewById<TextView>(MapIds.TITLE).also { title ->
            title.text = it.title
            // Typeface.createFromAsset throws when the asset cannot be read, and the font is
            // loaded again for every info window shown.
            try {
                val assets = context.assets
                val fontPath = "flutter_assets/packages/joy_ui/fonts/BMWTypeNextTT-Regular.ttf"
                title.typeface = Typeface.createFromAsset(assets, fontPath)
            } catch (e: Exception) {
                // keep the default typeface
            }
        }}
        ?.let { view }

    /**
     * The coordinates are already in physical pixels, because the caller scaled them by density.
     */
    private fun takeSnapshot(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        result: MethodChannel.Result
    ) {
        // The snapshot arrives in a callback, and the result is answered from there. When map is
        // null, the result is answered with null.
        map?.snapshot({
            cropAndSendSnapshot(x, y, result, width, height, it)
        }, Bitmap.Config.ARGB_8888) ?: result.success(null)
    }

    private companion object {
        /**
         * Crops the snapshot to the requested area and replies with PNG bytes. The offsets must
         * fall inside the bitmap, while width and height are clamped to the space that remains.
         * For a snapshot 1080 pixels wide, left 1000 with width 275 exceeds the edge, so the crop
         * width becomes 1080 - 1000 = 80.
         */
        fun cropAndSendSnapshot(
            left: Int,
            top: Int,
            result: MethodChannel.Result,
            width: Int,
            height: Int,
            source: Bitmap,
        ) {
            val complete = source.width
            val entire = source.height
            val cropLeft = left
            val cropTop = top
            // An offset at or beyond the edge would leave nothing to crop, so the reply is null.
            if (cropLeft >= complete || cropTop >= entire) {
                result.success(null)
                return
            }

            val cropped = Bitmap.createBitmap(
                source,
                cropLeft,
                cropTop,
                if ((cropLeft + width) <= complete) width else (complete - cropLeft),
                if ((cropTop + height) <= entire) height else (entire - cropTop)
            )
            // byteCount, the uncompressed size, serves only as the initial buffer capacity, and
            // the stream grows as needed.
            val pixels: ByteArrayOutputStream = ByteArrayOutputStream(cropped.byteCount)
            // PNG is lossless, so the quality value 100 does not change the output.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, pixels)
            result.success(pixels.toByteArray())
        }
    }
}

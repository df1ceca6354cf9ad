package args

import android.graphics.Point
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi
import convert.CircleArgsParser
import overlay.MapDelegate

/**
 * Reads the map's options, camera updates and points from Flutter and writes camera positions,
 * points and regions back. Points are [latitude, longitude]; a camera position is
 * {target, zoom, tilt, bearing}; a camera update is a list led by its kind.
 */
object ArgsParser {

    /**
     * Applies map options to the sink. On creation (isUpdate false) the arguments are the creation
     * map: its "options", the initial camera position, the first overlays and the track playback;
     * on "map#update" they are the changed options alone. The delegate's listener setters take the
     * overlays: clusters, circles, polygons, markers, track playback and lines, in that order.
     */
    @Suppress("UNCHECKED_CAST")
    fun applyMapOptions(args: Map<String, Any?>?, isUpdate: Boolean, sink: MapDelegate, zoom: Float) {
        if (args == null) return
        val options = if (isUpdate) args else (args["options"] as Map<String, Any?>?).orEmpty()
        for ((key, value) in options) {
            if (value == null && key != "cameraTargetBounds") continue
            when (key) {
                "cameraTargetBounds" -> (value as List<*>?)?.getOrNull(0)?.let { sink.setLatLngBoundsLimit(toLatLngBounds(it)) }
                "compassEnabled" -> sink.setCompassEnabled(value as Boolean)
                "mapType" -> sink.setMapType((value as Number).toInt())
                "minMaxZoomPreference" -> (value as List<*>).let {
                    sink.scrollBy((it[0] as Number? ?: 3).toFloat(), (it[1] as Number? ?: 20).toFloat())
                }
                "padding" -> (value as List<*>).map { (it as Number).toFloat() }.let {
                    sink.setPadding(it[0], it[1], it[2], it[3])
                }
                "rotateGesturesEnabled" -> sink.setRotateGesturesEnabled(value as Boolean)
                "scrollGesturesEnabled" -> sink.setScrollGesturesEnabled(value as Boolean)
                "tiltGesturesEnabled" -> sink.setTiltGesturesEnabled(value as Boolean)
                "zoomGesturesEnabled" -> sink.setZoomGesturesEnabled(value as Boolean)
                "zoomControlsEnabled" -> sink.setZoomControlsEnabled(value as Boolean)
                "allGesturesEnabled" -> sink.setAllGesturesEnabled(value as Boolean)
                "trackCameraPosition" -> sink.setBuildingsEnabled(value as Boolean)
                "myLocationEnabled" -> sink.setMyLocationEnabled(value as Boolean)
                "myLocationButtonEnabled" -> sink.setMyLocationButtonEnabled(value as Boolean)
                "indoorViewEnabled" -> sink.setIndoorEnabled(value as Boolean)
                "trafficEnabled" -> sink.setTrafficEnabled(value as Boolean)
                "scaleControlsEnabled" -> sink.setScaleControlsEnabled(value as Boolean)
                "logoPosition" -> sink.setLogoPosition((value as Number).toInt())
                "myLocation" -> (value as Map<String, Any?>).let {
                    sink.moveCamera(
                        (it["latitude"] as Number).toDouble(),
                        (it["longitude"] as Number).toDouble(),
                        (it["accuracy"] as Number? ?: 0).toFloat(),
                        (it["altitude"] as Number? ?: 0).toDouble()
                    )
                }
                "trackPlayback" -> sink.setOnMapLongClickListener(value)
            }
        }
        if (isUpdate) return
        args["initialCameraPosition"]?.let { sink.setCameraPosition(toCameraPosition(it, zoom)) }
        args["clustersToAdd"]?.let { sink.setOnCameraChangeListener(it) }
        args["circlesToAdd"]?.let { sink.setOnInfoWindowClickListener(it) }
        args["polygonsToAdd"]?.let { sink.setOnMapClickListener(it) }
        args["markersToAdd"]?.let { sink.setOnMapLoadedListener(it) }
        args["trackPlayback"]?.let { sink.setOnMapLongClickListener(it) }
        args["polylinesToAdd"]?.let { sink.setOnMarkerClickListener(it) }
    }

    /** A position without a zoom keeps the given one. */
    fun toCameraPosition(o: Any, zoom: Float): CameraPosition {
        val data = o as Map<*, *>
        return CameraPosition(
            CircleArgsParser.toLatLng(data["target"]!!),
            (data["zoom"] as Number?)?.toFloat() ?: zoom,
            (data["tilt"] as Number?)?.toFloat() ?: 0f,
            (data["bearing"] as Number?)?.toFloat() ?: 0f
        )
    }

    fun toLatLngBounds(o: Any): LatLngBounds {
        val data = o as List<*>
        return LatLngBounds(CircleArgsParser.toLatLng(data[0]!!), CircleArgsParser.toLatLng(data[1]!!))
    }

    /** Null when there is no position; "isMoving" tells whether a touch is moving the camera. */
    fun cameraPositionToMap(position: CameraPosition?, moving: Boolean): Map<String, Any>? {
        if (position == null) return null
        return mapOf(
            "target" to latLngToMap(position.target)!!,
            "zoom" to position.zoom.toDouble(),
            "tilt" to position.tilt.toDouble(),
            "bearing" to position.bearing.toDouble(),
            "isMoving" to moving
        )
    }

    fun latLngToMap(latLng: LatLng?): List<Double>? = latLng?.let { listOf(it.latitude, it.longitude) }

    fun latLngBoundsToMap(bounds: LatLngBounds): Map<String, Any> =
        mapOf("southwest" to latLngToMap(bounds.southwest)!!, "northeast" to latLngToMap(bounds.northeast)!!)

    fun latLngFromArguments(args: Any?): LatLng = CircleArgsParser.toLatLng(args!!)

    fun pointFromArguments(args: Any?): Point {
        val data = args as Map<*, *>
        return Point((data["x"] as Number).toInt(), (data["y"] as Number).toInt())
    }

    fun pointToMap(point: Point): Map<String, Int> = mapOf("x" to point.x, "y" to point.y)

    fun poiToMap(poi: MapPoi?): Map<String, Any?>? =
        poi?.let { mapOf("name" to it.name, "position" to latLngToMap(it.position)) }

    fun bitmapDescriptorFrom(args: Any?): BitmapDescriptor? = args?.let { CircleArgsParser.toBitmapDescriptor(it) }

    /**
     * ["newCameraPosition", position], ["newLatLng", point], ["newLatLngBounds", bounds, padding],
     * ["newLatLngZoom", point, zoom], ["scrollBy", dx, dy], ["zoomBy", amount], ["zoomIn"],
     * ["zoomOut"], ["zoomTo", zoom]. Pixel values are logical and scaled by density.
     */
    fun cameraUpdateFrom(o: Any, density: Float, zoom: Float): CameraUpdate {
        val data = o as List<*>
        return when (data[0]) {
            "newCameraPosition" -> CameraUpdateFactory.newCameraPosition(toCameraPosition(data[1]!!, zoom))
            "newLatLng" -> CameraUpdateFactory.newLatLng(CircleArgsParser.toLatLng(data[1]!!))
            "newLatLngBounds" -> CameraUpdateFactory.newLatLngBounds(
                toLatLngBounds(data[1]!!), ((data[2] as Number).toFloat() * density).toInt()
            )
            "newLatLngZoom" -> CameraUpdateFactory.newLatLngZoom(
                CircleArgsParser.toLatLng(data[1]!!), (data[2] as Number).toFloat()
            )
            "scrollBy" -> CameraUpdateFactory.scrollBy(
                (data[1] as Number).toFloat() * density, (data[2] as Number).toFloat() * density
            )
            "zoomBy" -> CameraUpdateFactory.zoomBy((data[1] as Number).toFloat())
            "zoomIn" -> CameraUpdateFactory.zoomIn()
            "zoomOut" -> CameraUpdateFactory.zoomOut()
            "zoomTo" -> CameraUpdateFactory.zoomTo((data[1] as Number).toFloat())
            else -> throw IllegalArgumentException("Cannot interpret $o as CameraUpdate")
        }
    }
}

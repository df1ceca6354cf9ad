/*
 * Stateless conversions between the map and list values of Flutter's standard method codec and the
 * Tencent map SDK's types. Each interpret function casts its argument to a Map and calls the
 * sink's setter only for keys present with a non-null value. It returns the overlay's id last, so
 * a partial update changes only the fields sent. Casts are unchecked: a value of the wrong shape
 * throws ClassCastException or an index error midway, with the earlier setters already applied to
 * the sink.
 */
package convert

import android.graphics.BitmapFactory
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import overlay.CircleHandle
import overlay.MarkerDelegate
import overlay.PolygonDelegate
import overlay.PolylineDelegate

/**
 * Reads the overlays Flutter sends (markers, polygons, lines, circles) into their builders or the
 * overlays on the map, and writes the ids of tapped overlays back. Points are [latitude, longitude]
 * lists; icons are ["defaultMarker"], ["fromAssetImage", asset] or ["fromBytes", bytes].
 */
object CircleArgsParser {

    /**
     * Takes elements 0 and 1 and ignores any further ones. Going through Number accepts Int or
     * Double, so [52, 13.4] gives LatLng(52.0, 13.4).
     */
    fun toLatLng(o: Any): LatLng {
        val list = o as List<*>
        return LatLng((list[0] as Number).toDouble(), (list[1] as Number).toDouble())
    }

    /**
     * A null point in the list throws NullPointerException through the !!.
     */
    fun toLatLngList(o: Any): List<LatLng> = (o as List<*>).map { toLatLng(it!!) }

    fun toBitmapDescriptor(o: Any): BitmapDescriptor? {
        val data = o as List<*>
        // The first element picks the kind. Asset names get the flutter_assets/ prefix because
        // Flutter packs its assets under that folder, so "images/pin.png" loads
        // "flutter_assets/images/pin.png". Any other kind throws.
        return when (data[0]) {
            "defaultMarker" -> BitmapDescriptorFactory.defaultMarker()
            "fromAssetImage", "fromAsset" -> BitmapDescriptorFactory.fromAsset("flutter_assets/" + data[1])
            "fromBytes" -> (data[1] as ByteArray).let {
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeByteArray(it, 0, it.size))
            }
            else -> throw IllegalArgumentException("Cannot interpret $o as BitmapDescriptor")
        }
    }

    /** Great-circle distance in meters. */
    fun distanceBetween(a: LatLng, b: LatLng): Double {
        // Haversine formula on a sphere whose radius is given in meters. From (0, 0) to (0, 1), h
        // is about 7.615e-5 and the result about 111,195 m.
        val dLat = Math.toRadians(b.latitude - a.latitude)
        val dLng = Math.toRadians(b.longitude - a.longitude)
        val h = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) *
            Math.sin(dLng / 2) * Math.sin(dLng / 2)
        // Clamping sqrt(h) to 1 keeps asin defined when rounding pushes h above 1 for nearly
        // opposite points.
        return 2 * 6371008.8 * Math.asin(Math.min(1.0, Math.sqrt(h)))
    }

    /**
     * Each of these wraps one overlay id in a single-entry map keyed by the overlay kind.
     */
    fun markerIdToJson(markerId: String): Map<String, Any> = mapOf("markerId" to markerId)

    fun polygonIdToJson(polygonId: String): Map<String, Any> = mapOf("polygonId" to polygonId)

    fun polylineArgs(polylineId: String): Map<String, Any> = mapOf("polylineId" to polylineId)

    /** Applies a marker's settings and returns its markerId. */
    fun interpretMarkerOptions(o: Any, sink: MarkerDelegate): String {
        val data = o as Map<*, *>
        data["alpha"]?.let { sink.setAlpha((it as Number).toFloat()) }
        data["anchor"]?.let { val a = it as List<*>; sink.setAnchor((a[0] as Number).toFloat(), (a[1] as Number).toFloat()) }
        data["consumeTapEvents"]?.let { sink.setConsumeTapEvents(it as Boolean) }
        data["draggable"]?.let { sink.setDraggable(it as Boolean) }
        // An unknown icon kind throws here, after alpha, anchor and the other earlier keys have
        // already reached the sink.
        data["icon"]?.let { sink.setIcon(toBitmapDescriptor(it)) }
        (data["infoWindow"] as Map<*, *>?)?.let { info ->
            sink.setInfoText(info["title"] as String?, info["snippet"] as String?)
            info["icon"]?.let { icon -> toBitmapDescriptor(icon)?.let { sink.setInfoIcon(it) } }
        }
        data["infoWindowEnable"]?.let { sink.setInfoWindowEnabled(it as Boolean) }
        data["position"]?.let { sink.setPosition(toLatLng(it)) }
        data["rotation"]?.let { sink.setRotation((it as Number).toFloat()) }
        data["visible"]?.let { sink.setVisible(it as Boolean) }
        data["zIndex"]?.let { sink.setZIndex((it as Number).toFloat()) }
        // The id is read after every setter has run, so a map without markerId still changes the
        // sink before throwing.
        return data["markerId"] as String? ?: throw IllegalArgumentException("markerId was null")
    }

    fun fillMarkerData(o: Any, sink: MarkerDelegate) {
        // Works on a copy, so the caller's map is untouched. putIfAbsent also replaces a null
        // markerId with an empty string, so a missing or null id does not throw here, and the
        // returned id is dropped.
        val data = (o as Map<*, *>).toMutableMap()
        data.putIfAbsent("markerId", "")
        interpretMarkerOptions(data, sink)
    }

    /** Applies a polygon's settings and returns its polygonId. */
    fun interpretPolygonOptions(o: Any, sink: PolygonDelegate): String {
        val data = o as Map<*, *>
        data["consumeTapEvents"]?.let { sink.setClickable(it as Boolean) }
        data["geodesic"]?.let { sink.setGeodesic(it as Boolean) }
        data["visible"]?.let { sink.setVisible(it as Boolean) }
        data["fillColor"]?.let { sink.setFillColor((it as Number).toInt()) }
        data["strokeColor"]?.let { sink.setStrokeColor((it as Number).toInt()) }
        data["strokeWidth"]?.let { sink.setStrokeWidth((it as Number).toFloat()) }
        data["zIndex"]?.let { sink.setZIndex((it as Number).toFloat()) }
        data["points"]?.let { sink.setPoints(toLatLngList(it)) }
        return data["polygonId"] as String? ?: throw IllegalArgumentException("polygonId was null")
    }

    /**
     * One line from its segments: each entry brings its points and color, the first one the line's
     * settings and its polylineId, which is returned. A segment's color starts at the index where
     * its points start.
     */
    fun polylineKey(params: List<Any>, sink: PolylineDelegate): String {
        // The first entry holds the whole line's settings and its id; an empty list throws here.
        val first = params[0] as Map<*, *>
        first["consumeTapEvents"]?.let { sink.setClickable(it as Boolean) }
        first["visible"]?.let { sink.setVisible(it as Boolean) }
        first["width"]?.let { sink.setWidth((it as Number).toFloat()) }
        first["zIndex"]?.let { sink.setZIndex((it as Number).toFloat()) }
        first["borderWidth"]?.let { sink.setBorderWidth((it as Number).toFloat()) }
        first["borderColors"]?.let { c -> sink.setBorderColors((c as List<*>).map { (it as Number).toInt() }.toIntArray()) }
        first["dottedLine"]?.let { sink.setDottedLine(it as Boolean) }
        // Only true is passed on, so false leaves the sink's geodesic setting as it was.
        first["geodesic"]?.let { if (it as Boolean) sink.setGeodesicLine(true) }
        val points = mutableListOf<LatLng>()
        val colors = mutableListOf<Int>()
        val indexes = mutableListOf<Int>()
        for (segment in params) {
            val data = segment as Map<*, *>
            val segmentPoints = data["points"]?.let { toLatLngList(it) } ?: emptyList()
            // A color is recorded with the count of points so far, before this segment's points
            // are added, so it marks where the segment starts. A red segment of 3 points followed
            // by a blue one of 2 gives colors [red, blue], indexes [0, 3] and 5 points. A segment
            // without a color adds its points but no index.
            data["color"]?.let {
                colors.add((it as Number).toInt())
                indexes.add(points.size)
            }
            points.addAll(segmentPoints)
        }
        // Colors are set only when some segment had one, and they are set before the points.
        if (colors.isNotEmpty()) sink.setColors(colors.toIntArray(), indexes.toIntArray())
        sink.setPoints(points)
        return first["polylineId"] as String? ?: throw IllegalArgumentException("polylineId was null")
    }

    /** Applies a circle's settings and returns its circleId. */
    fun parse(o: Any, sink: CircleHandle): String {
        val data = o as Map<*, *>
        data["consumeTapEvents"]?.let { sink.setConsumeTapEvents(it as Boolean) }
        data["fillColor"]?.let { sink.setFillColor((it as Number).toInt()) }
        data["strokeColor"]?.let { sink.setStrokeColor((it as Number).toInt()) }
        data["visible"]?.let { sink.setVisible(it as Boolean) }
        data["strokeWidth"]?.let { sink.setStrokeWidth((it as Number).toFloat()) }
        data["zIndex"]?.let { sink.setZIndex((it as Number).toFloat()) }
        data["center"]?.let { sink.setCenter(toLatLng(it)) }
        data["radius"]?.let { sink.setRadius((it as Number).toDouble()) }
        return data["circleId"] as String? ?: throw IllegalArgumentException("circleId was null")
    }
}

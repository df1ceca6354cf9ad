/*
 * Plays back a recorded track on a Tencent map: setParameters parses line segments, icon, timing
 * and end markers, and startPlayback draws an erasable line, places a car marker and animates it
 * through the collected points. As the animator reports positions, the camera follows and the
 * played line is erased up to that point. When the animation ends normally, the camera resets its
 * rotation, fits all points, then adds the end markers with styled info windows and reports
 * completion over the channel; a cancel reports a canceled event instead. clearPlayback removes
 * everything a run created, so restart can begin fresh.
 */
package map.circle

import android.animation.Animator
import android.content.Context
import android.view.LayoutInflater
import com.fenmetix.tencent.map.view.TrackPlayBackInfoWindow
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.Polyline
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions
import com.tencent.tencentmap.mapsdk.vector.utils.animation.MarkerTranslateAnimator
import io.flutter.plugin.common.MethodChannel
import res.IdRes
import res.LayoutRes
import convert.CircleArgsParser
import overlay.PolylineDelegate
import builder.MarkerData
import options.PolylineBuilder

class TrackPlayback(
    private val context: Context,
    private val methodChannel: MethodChannel,
    private val density: Float,
) {
    private var map: TencentMap? = null
    private var polylineOptions: PolylineOptions? = null
    private var overlookingAngle: Int = 0 //视角
    private var duration: Int = 5 //轨迹播放时长
    private var icon: BitmapDescriptor? = null
    /**
     * Filled from parameters and turned into map markers only after the end-of-playback camera
     * move finishes.
     */
    private var afterEndMarkers = mutableListOf<MarkerData>()

    private var playedPolyline: Polyline? = null
    private var playedCount: Int = 0 //已经播放的节点数
    /**
     * Flattened points of every segment in order; both the drawn line and the animator use this
     * list.
     */
    private val points = mutableListOf<LatLng>()
    private var carMarker: Marker? = null
    private var animator: MarkerTranslateAnimator? = null

    /**
     * Markers added after playback ends, kept so clearPlayback can remove them.
     */
    private val markers = mutableListOf<Marker>()

    /**
     * Info window colors, taken in order by titled end markers.
     */
    private var colors = listOf<Int>()

    /**
     * Concatenates all segments into points and builds per-segment colors, where colorIndex holds
     * the start offset of each segment in the flattened list. For segments of 4, 3 and 5 points it
     * grows from [0] to [0, 4] to [0, 4, 7]; the last segment adds nothing because it runs to the
     * end.
     */
    private fun buildPolylines(polylines: List<Any>, pb: PolylineDelegate) {
        val polylineColors = mutableListOf<Int>()
        val colorIndex: MutableList<Int> = arrayOf(0).toMutableList();
        points.clear()
        polylines.forEachIndexed { index, item ->
            var length = 0
            val polyline = item as Map<String, Any>
            if (index == 0) {
                // Line width comes from the first segment only.
                polyline["width"]?.let { pb.setWidth((it as Number).toFloat()) }
            }
            polyline["color"]?.let {
                polylineColors.add((it as Number).toInt())
            }
            (polyline["points"]?.let { CircleArgsParser.toLatLngList(it) })?.let {
                length += it.size
                // Points go into the class-level list, which clearPlayback never empties; it is
                // emptied at the start of each build.
                points.addAll(it)
            }
            if (index < polylines.size - 1 && length > 0) {
                val previous = if (colorIndex.size == 0) -1 else colorIndex[colorIndex.size - 1]
                colorIndex.add(previous + length)
            }
        }
        pb.setColors(
            polylineColors.toIntArray(), colorIndex.toIntArray()
        )
        pb.setPoints(points)
    }

    private fun applyParameters(params: Map<String, Any?>) {
        // Each key is optional; a missing key leaves the value from an earlier call in place.
        params["duration"]?.let { duration = (it as Number).toInt() }
        params["overlookingAngle"]?.let { overlookingAngle = (it as Number).toInt() }
        (params["icon"])?.let { icon = CircleArgsParser.toBitmapDescriptor(it) }
        (params["polylines"])?.let {
            val polylines = it as List<Any>
            val pb = PolylineBuilder(density)
            buildPolylines(polylines, pb)
            polylineOptions = pb.build().gradient(false).lineType(0)
        }
        (params["afterEndMarkers"])?.let {
            val afterEndMarkers = it as List<Any>
            this.afterEndMarkers.clear()
            afterEndMarkers.forEach {
                MarkerData().let { markerData ->
                    CircleArgsParser.fillMarkerData(it, markerData)
                    // Markers replace any from earlier calls.
                    this.afterEndMarkers.add(markerData)
                }
            }
        }
        (params["colors"])?.let {
            this.colors =
                (it as List<*>).map { (it as Number).toInt() }.toMutableList()
        }
    }

    /**
     * Removes the line, car marker, animator and end markers that a run created; points and parsed
     * options stay, so startPlayback can run again.
     */
    private fun clearPlayback() {
        playedCount = 0
        playedPolyline?.remove()
        playedPolyline = null
        carMarker?.remove()
        carMarker = null
        animator?.cancelAnimation()
        animator = null
        markers.forEach { it.remove() }
        markers.clear()
    }

    private fun updateTrackPosition(newPosition: LatLng, fraction: Int) {
        map?.moveCamera(CameraUpdateFactory.newLatLng(newPosition))
        // The erase index falls as fraction rises: with 10 points and fraction 3, the line is
        // erased to index 5.
        playedPolyline?.eraseTo(points.size - 2 - fraction, newPosition)
    }

    fun setParameters(params: Map<String, Any?>) {
        applyParameters(params)
    }

    /**
     * Clears first so the previous line, car and end markers are not left on the map.
     */
    fun restart() {
        clearPlayback()
        startPlayback()
    }

    fun clear() {
        clearPlayback()
        markers.clear()
    }

    fun setMap(map: TencentMap) {
        this.map = map
    }

    fun startPlayback() {
        val map = this.map ?: return
        val options = this.polylineOptions ?: return
        // Nothing is drawn without a map, built options and at least one point.
        if (points.isEmpty()) {
            return
        }
        map.moveCamera(CameraUpdateFactory.newLatLng(points[points.size - 1]))
        val polyline = map.addPolyline(options)
        polyline.setEraseable(true)
        playedPolyline = polyline

        // The car starts at the last point, centred on it and drawn flat on the map.
        val markerOptions = MarkerOptions(points[points.size - 1]).anchor(0.5f, 0.5f)
        this.carMarker = map.addMarker(markerOptions.icon(icon ?: BitmapDescriptorFactory.defaultMarker()).flat(true)
            .clockwise(false))
        val animatorListener = object : Animator.AnimatorListener {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a canceled
            // run from resetting the camera and adding end markers.
            private var canceled = false

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                if (canceled) return
                this@TrackPlayback.map?.stopAnimation()
                this@TrackPlayback.carMarker?.remove()
                this@TrackPlayback.map?.animateCamera(
                    CameraUpdateFactory.rotateTo(
                        0f, 0f
                    )
                )
                // Fits the camera to every track point with 250 padding; the end markers appear
                // only once this finishes, and an interrupted move reports a canceled playback.
                this@TrackPlayback.map?.animateCamera(CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.builder().include(points).build(), 250),
                    object : TencentMap.CancelableCallback {
                        override fun onCancel() {
                            methodChannel.invokeMethod("map#onTrackPlaybackCanceled", null)
                        }

                        override fun onFinish() {
                            var colorIndex = 0
                            this@TrackPlayback.afterEndMarkers.forEach {
                                val markerOptions = it.toMarkerOptions()
                                val markerContainer = LayoutInflater.from(context)
                                    .inflate(LayoutRes.trackPlaybackInfoWindow, null)
                                if (!markerOptions.title.isNullOrEmpty()) {

                                    var bitmap = (markerOptions.tag as BitmapDescriptor?)?.getBitmap(
                                        markerContainer.context
                                    )
                                    markerContainer.findViewById<TrackPlayBackInfoWindow>(IdRes.infoWindow).apply {
                                        setContent(markerOptions.title)
                                        setImageBitmap(bitmap)
                                        // colorIndex advances only for titled markers, so with
                                        // markers titled, untitled, titled and colors red, blue,
                                        // the first gets red and the third blue; titled markers
                                        // beyond the end of colors get no color set.
                                        if (colorIndex < colors.count()) {
                                            setInfoWindowColor(colors[colorIndex++])
                                        }
                                        update()
                                    }
                                    // The inflated view becomes the icon; untitled markers keep
                                    // the icon from their own options.
                                    markerOptions.icon(BitmapDescriptorFactory.fromView(markerContainer))
                                }
                                // Added markers are recorded so a later clear or restart removes
                                // them.
                                this@TrackPlayback.map!!.addMarker(markerOptions).let { marker ->
                                    markers.add(marker)
                                }
                            }
                            methodChannel.invokeMethod("map#onTrackPlaybackComplete", null)
                        }
                    })
            }

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
                methodChannel.invokeMethod("map#onTrackPlaybackCanceled", null)
            }

            override fun onAnimationRepeat(animation: Animator) {}
        }

        // The animator moves carMarker through every point over duration, calling
        // updateTrackPosition with each new position.
        this.animator = MarkerTranslateAnimator(
            carMarker, duration.toLong(), points.toTypedArray(), true
        ) { newPosition, fraction ->
            updateTrackPosition(newPosition, fraction)
        }.also {
            it.addAnimatorListener(animatorListener)
        }
        this.animator!!.startAnimation()
    }
}

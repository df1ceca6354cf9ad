/*
 * Creates the map platform view with id 7 through the factory registered under
 * MapViewPlugin.VIEW_TYPE, lays it out at 1000×1600, and drives it through the method channel.
 * Meanwhile, toDart records each call the plugin sends back as a method-and-arguments pair. One
 * sequence then checks marker and map taps, camera moves, clustering by zoom, track playback and
 * the dotted pattern of polylines.
 */
package mapview

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import cameramaps.CameraMapsApp
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapViewPluginTest {
    /**
     * The channel name ends in the view id 7 that is passed to factory.create.
     */
    private val channel = "tencent.fenmetix.com/map_7"
    private val icon = listOf("defaultMarker")

    /**
     * Sends a down and an up at the same point, 50 ms apart.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun mapViewDrawsOverlaysClustersAndPlaybackAndReportsTapsAndCamera() {
        val dart = CameraMapsApp()
        val toDart = dart.listen(channel)
        val factory = dart.engine.platformViewRegistry.getFactory(MapViewPlugin.VIEW_TYPE)
        val view = factory.create(dart.activity, 7, mapOf(
            "initialCameraPosition" to mapOf("target" to listOf(31.2, 121.5), "zoom" to 14.0),
            "options" to mapOf("trackCameraPosition" to true),
            "markersToAdd" to listOf(mapOf("markerId" to "car", "position" to listOf(31.2, 121.5), "icon" to icon,
                "infoWindow" to mapOf("title" to "My car")))
        )).view as TextureMapView
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 1600)
        val map = view.map
        assertEquals(null, dart.call(channel, "map#waitForMap"))
        assertEquals(14.0, dart.call(channel, "map#getZoomLevel"))

        // The marker sits at the camera target, so it is drawn at the centre of the 1000×1600
        // view, (500, 800).
        tap(view, 500f, 800f)
        assertTrue(toDart.contains("marker#onTap" to mapOf("markerId" to "car")))
        tap(view, 100f, 100f)
        assertEquals("map#onTap", (toDart.last() as Pair<*, *>).first)

        // trackCameraPosition is on, so the move ends with camera#onIdle carrying the new target.
        dart.call(channel, "camera#move", mapOf("cameraUpdate" to listOf("newLatLngZoom", listOf(30.0, 120.0), 5.0)))
        val idle = toDart.last() as Pair<*, *>
        assertEquals("camera#onIdle", idle.first)
        assertEquals(listOf(30.0, 120.0), ((idle.second as Map<*, *>)["position"] as Map<*, *>)["target"])

        // Three markers 0.001 degrees of latitude apart, at 30.001, 30.002 and 30.003.
        val items = (1..3).map { mapOf("markerId" to "p$it", "icon" to icon, "position" to listOf(30.0 + it / 1000.0, 120.0)) }
        dart.call(channel, "clusters#update", mapOf("clustersToAdd" to listOf(mapOf("clusterId" to "parking", "icon" to icon, "markers" to items))))
        assertEquals(2, map.mapScreenMarkers.size)
        dart.call(channel, "camera#move", mapOf("cameraUpdate" to listOf("zoomTo", 15.0)))
        // Zooming from 5 to 15 raises the screen-marker count from 2 to 4, as the nearby points no
        // longer share a cluster.
        assertEquals(4, map.mapScreenMarkers.size)

        dart.callLater(channel, "trackplayback#update", mapOf(
            "duration" to 1000,
            "polylines" to listOf(mapOf("width" to 4, "color" to 0xff1c69d4.toInt(), "points" to listOf(listOf(30.0, 120.0), listOf(30.01, 120.01), listOf(30.02, 120.02)))),
            "afterEndMarkers" to listOf(mapOf("position" to listOf(30.02, 120.02), "icon" to icon, "infoWindow" to mapOf("title" to "Parked"))),
            "colors" to listOf(0xffe22718.toInt())
        ))
        assertEquals(null, dart.call(channel, "map#trackPlaybackStart"))
        // 1.5 s of idling outlasts the 1000 ms playback, so the playback must have completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals("map#onTrackPlaybackComplete", (toDart.last() as Pair<*, *>).first)
        assertEquals(1, map.polylines.size)
        assertTrue(map.mapScreenMarkers.any { it.title == "Parked" })

        val route = listOf(listOf(30.0, 120.0), listOf(30.01, 120.01))
        dart.call(channel, "polylines#update", mapOf("polylinesToAdd" to listOf(mapOf("polylineId" to "r", "dottedLine" to true, "points" to route))))
        // dottedLine sets the pattern to [10, 8]; re-adding id r without it, as geodesic, resets
        // the pattern to null.
        assertEquals(listOf(10, 8), map.polylines.last().polylineOptions.pattern)
        dart.call(channel, "polylines#update", mapOf("polylinesToAdd" to listOf(mapOf("polylineId" to "r", "geodesic" to true, "points" to route))))
        assertEquals(null, map.polylines.last().polylineOptions.pattern)
    }
}

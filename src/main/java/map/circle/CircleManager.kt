/*
 * Keeps the map's circles in step with circle argument lists sent over the Flutter channel.
 * addCircles parses each argument into options, draws the circle on the TencentMap and records it
 * under the caller's id. updateCircles parses arguments again into the stored overlay, and
 * removeCircles deletes both the drawn circle and its records. setMap must be called before any
 * add, because map is lateinit and otherwise throws.
 */
package map.circle

import com.tencent.tencentmap.mapsdk.maps.TencentMap
import io.flutter.plugin.common.MethodChannel
import convert.CircleArgsParser
import map.options.CircleOptionsBuilder

class CircleManager(
    private val methodChannel: MethodChannel
) {
    private val circleOverlays = mutableMapOf<String, CircleOverlay>()
    /**
     * Reverse lookup from the SDK's circle id to the caller's circleId; entries are removed
     * together with circleOverlays.
     */
    private val circleKeys = mutableMapOf<String, String>()

    private lateinit var map: TencentMap

    fun addCircles(circles: List<Any?>?) {
        if (circles == null) return
        for (circle in circles) {
            addCircle(circle)
        }
    }

    fun updateCircles(circles: List<Any?>?) {
        if (circles == null) return
        for (circle in circles) {
            updateCircle(circle)
        }
    }

    fun removeCircles(circleIds: List<Any?>?) {
        if (circleIds == null) return
        for (id in circleIds) {
            // Each id must be a String; any other element throws ClassCastException.
            val circleId = id as String

            // Ids that were never added are skipped silently.
            circleOverlays.remove(circleId)?.also {
                it.remove()
                circleKeys.remove(it.id)
            }
        }
    }

    private fun addCircle(arg: Any?) {
        if (arg == null) return
        val circleOptionsBuilder = CircleOptionsBuilder()
        // The parser fills the builder and returns the caller's id; adding an id that already
        // exists replaces the stored entry.
        val circleId = CircleArgsParser.parse(arg, circleOptionsBuilder)
        val circle = map.addCircle(circleOptionsBuilder.build())
        circleOverlays[circleId] = CircleOverlay(circle, circleOptionsBuilder.consumeTapEvents())
        circleKeys[circle.id] = circleId
    }

    private fun updateCircle(arg: Any?) {
        if (arg == null) return

        val map = arg as Map<*, *>
        // Arguments with no circleId, or with an id that was never added, are ignored.
        val circleId = map["circleId"] as String?
        if (circleId != null) {
            circleOverlays[circleId]?.also {
                // The existing overlay is given to the parser as its target, so an update changes
                // the drawn circle and creates no new one.
                CircleArgsParser.parse(arg, it)
            }
        }
    }

    fun setMap(map: TencentMap) {
        this.map = map
    }
}

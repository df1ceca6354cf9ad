/*
 * Creates Tencent map polylines from channel arguments, stores each under its caller key and sends
 * SDK taps back to Flutter as polyline#onTap. setMap must run before addPolyline, because map is
 * lateinit and reading it unset throws.
 */
package map.circle

import com.tencent.tencentmap.mapsdk.maps.TencentMap
import io.flutter.plugin.common.MethodChannel
import convert.CircleArgsParser
import options.PolylineBuilder

class PolylineManager(
    private val methodChannel: MethodChannel,
    private val density: Float,
) {
    private lateinit var map: TencentMap
    private val polylineHolders = mutableMapOf<String, PolylineHolder>()
    /**
     * Maps the SDK polyline id to the caller key, so handleTap can turn a tapped id back into the
     * key Flutter knows.
     */
    private val polylineIdToKey = mutableMapOf<String, String>()

    private fun createPolyline(params: List<Any>) {
        val pb = PolylineBuilder(density)
        val polylineKey: String = CircleArgsParser.polylineKey(params, pb)
        val delegate = map.addPolyline(pb.build())
        val polyline = PolylineHolder(delegate, density, pb.isConsumeTapEvents())
        // A repeated key overwrites the stored holder, while the earlier id entry still points at
        // that key.
        polylineHolders[polylineKey] = polyline
        polylineIdToKey[delegate.id] = polylineKey
    }

    fun addPolyline(params: List<Any>?) {
        if (params != null && params.isNotEmpty()) {
            createPolyline(params)
        }
    }

    fun handleTap(polylineId: String?): Boolean {
        // A null or unknown id returns false without notifying Flutter.
        val polylineKey = polylineId?.let { polylineIdToKey[polylineId] } ?: return false
        methodChannel.invokeMethod("polyline#onTap", CircleArgsParser.polylineArgs(polylineKey))
        // Tells the map whether the tap is consumed, using the flag the builder parsed for this
        // line.
        return polylineHolders[polylineKey]?.isConsumeTapEvents() ?: false
    }

    fun removeAll(toRemove: List<Any>?) {
        polylineHolders.forEach { it.value.remove() }
        polylineHolders.clear()
        polylineIdToKey.clear()
    }

    fun setMap(map: TencentMap) {
        this.map = map
    }
}

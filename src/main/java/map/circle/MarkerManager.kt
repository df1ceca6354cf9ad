/*
 * Keeps individually managed markers on the map on behalf of Flutter. Each added marker is built
 * from Flutter arguments through CircleArgsParser and MarkerData, then wrapped in a MarkerOverlay.
 * It is indexed twice: markersById maps the Flutter id to the overlay, and markerIds maps the
 * SDK's marker id back to the Flutter id. Taps arrive with the SDK id and are reported to Flutter
 * with the Flutter id. setMap must run before any marker is added, since map is lateinit.
 */
package map.circle

import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import io.flutter.plugin.common.MethodChannel
import builder.MarkerData
import convert.CircleArgsParser

class MarkerManager(private val methodChannel: MethodChannel) {
    private lateinit var map: TencentMap
    /**
     * Flutter marker id to its overlay, used by the update, info-window and removal calls.
     */
    private val markersById: MutableMap<String, MarkerOverlay> = mutableMapOf()
    /**
     * SDK marker id to Flutter marker id, used when the map reports a tap.
     */
    private val markerIds: MutableMap<String, String> = mutableMapOf()

    private fun addMarker(markerToAdd: Any?) {
        if (markerToAdd == null) {
            return
        }
        val markerBuilder = MarkerData()
        // The parser fills the builder from the arguments and returns the Flutter id, which is
        // also set as the marker's content description.
        val markerId: String = CircleArgsParser.interpretMarkerOptions(markerToAdd, markerBuilder)
        val marker: Marker = map.addMarker(markerBuilder.build())

        marker.contentDescription = markerId

        val consumeTapEvents: Boolean = markerBuilder.consumeTapEvents()
        val markerController = MarkerOverlay(marker, consumeTapEvents)
        markersById[markerId] = markerController
        markerIds[marker.id] = markerId
    }

    private fun updateMarker(marker: Any?) {
        if (marker == null) {
            return
        }
        // Only existing markers change: the same parser applies the new options straight to the
        // overlay, and unknown ids are ignored.
        val markerId: String = (marker as Map<*, *>)["markerId"].toString()
        val markerController: MarkerOverlay? = markersById[markerId]
        if (markerController != null) {
            CircleArgsParser.interpretMarkerOptions(marker, markerController)
        }
    }

    fun addMarkers(markersToAdd: List<Any?>?) {
        if (markersToAdd != null) {
            for (markerToAdd in markersToAdd) {
                addMarker(markerToAdd)
            }
        }
    }

    fun updateMarkers(markersToChange: List<Any?>?) {
        if (markersToChange != null) {
            for (markerToChange in markersToChange) {
                updateMarker(markerToChange)
            }
        }
    }

    /**
     * An unknown id is reported back to Flutter as an error rather than ignored.
     */
    fun hideInfoWindow(markerId: String, result: MethodChannel.Result) {
        val markerController: MarkerOverlay? = markersById[markerId]
        if (markerController != null) {
            markerController.hideInfoWindow()
            result.success(null)
        } else {
            result.error(
                "Invalid markerId",
                "hideInfoWindow called with invalid markerId", null
            )
        }
    }

    fun isInfoWindowShown(markerId: String, result: MethodChannel.Result) {
        val markerController: MarkerOverlay? = markersById[markerId]
        if (markerController != null) {
            result.success(markerController.isInfoWindowShown())
        } else {
            result.error(
                "Invalid markerId",
                "isInfoWindowShown called with invalid markerId", null
            )
        }
    }

    fun onInfoWindowTap(markerId: String) {
        val flutterMarkerId: String? = markerIds[markerId]
        if (flutterMarkerId != null) {
            methodChannel.invokeMethod(
                "infoWindow#onTap",
                CircleArgsParser.markerIdToJson(flutterMarkerId)
            )
        }
    }

    /**
     * Flutter is notified for every known marker; the result is that marker's consumeTapEvents
     * flag, or false when the id is null or unknown.
     */
    fun onMarkerTap(googleMapMarkerId: String?): Boolean {
        var consumeTapEvents = false
        if (googleMapMarkerId != null) {
            val markerId = markerIds[googleMapMarkerId]
            if (markerId != null) {
                methodChannel.invokeMethod("marker#onTap", CircleArgsParser.markerIdToJson(markerId))
                val markerController: MarkerOverlay? = markersById[markerId]
                if (markerController != null) {
                    consumeTapEvents = markerController.isConsumeTapEvents
                }
            }
        }
        return consumeTapEvents
    }

    fun removeMarkers(markerIdsToRemove: List<Any?>?) {
        if (markerIdsToRemove != null) {
            for (rawMarkerId in markerIdsToRemove) {
                    // Each entry must be a String, or the cast throws.
                    val markerId = rawMarkerId as String
                val markerController = markersById.remove(markerId)
                if (markerController != null) {
                    markerController.remove()
                    // The overlay's markerId is the SDK id, so this removes the reverse mapping
                    // that addMarker added.
                    markerIds.remove(markerController.markerId)
                }
            }
        }
    }

    fun setMap(map: TencentMap) {
        this.map = map
    }

    fun showInfoWindow(markerId: String, result: MethodChannel.Result) {
        val markerController: MarkerOverlay? = markersById[markerId]
        if (markerController != null) {
            markerController.showInfoWindow()
            result.success(null)
        } else {
            result.error(
                "Invalid markerId",
                "showInfoWindow called with invalid markerId", null
            )
        }
    }
}

/*
 * Keeps Flutter-defined polygons on the map. Each polygon is built through CircleArgsParser and
 * PolygonOptionsBuilder, wrapped in a PolygonOverlay, and indexed by Flutter id in polygonsById
 * and by SDK id in polygonIds. Screen density goes to both the builder and the overlay for stroke
 * widths. setMap must run before any polygon is added.
 */
package map.circle

import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.Polygon
import io.flutter.plugin.common.MethodChannel
import builder.PolygonOptionsBuilder
import convert.CircleArgsParser

class PolygonManager(private val methodChannel: MethodChannel, private val density: Float) {
    /** [TencentMap.addPolygon] 添加的每个 Polygon 都映射到一个 PolygonOverlay  */
    private val polygonsById: MutableMap<String, PolygonOverlay> = mutableMapOf()
    /**
     * SDK polygon id to Flutter polygon id, used to translate tap events.
     */
    private val polygonIds: MutableMap<String, String> = mutableMapOf()
    private lateinit var map: TencentMap

    private fun addPolygon(polygonToAdd: Any?) {
        if (polygonToAdd == null) {
            return
        }
        val polygonBuilder = PolygonOptionsBuilder(density)
        // Returns the Flutter id after filling the builder; the overlay takes the builder's
        // tap-consumption flag.
        val polygonId = CircleArgsParser.interpretPolygonOptions(polygonToAdd, polygonBuilder)
        val polygon: Polygon = map.addPolygon(polygonBuilder.build())
        val polygonController =
            PolygonOverlay(polygon, density, polygonBuilder.consumeTapEvents())
        polygonsById[polygonId] = polygonController
        polygonIds[polygon.id] = polygonId
    }

    private fun updatePolygon(polygon: Any?) {
        if (polygon == null) {
            return
        }
        // Options for unknown ids are ignored; known ones are applied directly to the overlay.
        val polygonId: String = (polygon as Map<*, *>)["polygonId"].toString()
        val polygonController: PolygonOverlay? = polygonsById[polygonId]
        if (polygonController != null) {
            CircleArgsParser.interpretPolygonOptions(polygon, polygonController)
        }
    }

    /**
     * 向地图添加所需的多边形。
     */
    fun addPolygons(polygonsToAdd: List<Any?>?) {
        if (polygonsToAdd != null) {
            for (polygonToAdd in polygonsToAdd) {
                addPolygon(polygonToAdd)
            }
        }
    }

    /**
     * “更新地图上所需的 Polygons 程序。”
     */
    fun updatePolygons(polygonsToChange: List<Any?>?) {
        if (polygonsToChange != null) {
            for (polygonToChange in polygonsToChange) {
                updatePolygon(polygonToChange)
            }
        }
    }

    /**
     * 当用户在地图上点击多边形时调用。返回该多边形是否消费点击事件。
     */
    fun onPolygonTap(googleMapPolygonId: String?): Boolean {
        var consumeTapEvents = false
        if (googleMapPolygonId != null) {
            // Tap ids not created here produce no Flutter call and return false.
            val polygonId = polygonIds[googleMapPolygonId]
            if (polygonId != null) {
                methodChannel.invokeMethod("polygon#onTap", CircleArgsParser.polygonIdToJson(polygonId))
                val polygonController: PolygonOverlay? = polygonsById[polygonId]
                if (polygonController != null) {
                    consumeTapEvents = polygonController.isConsumeTapEvents
                }
            }
        }
        return consumeTapEvents
    }

    /**
     * “删除地图上所需的多边形。不会删除地图上不存在的 Polygons 程序。”
     */
    fun removePolygons(polygonsToRemove: List<Any?>?) {
        if (polygonsToRemove != null) {
            for (rawPolygonId in polygonsToRemove) {
                // A null entry finds no overlay and is skipped; a non-string entry throws on the
                // cast.
                val polygonId = rawPolygonId as String?
                val polygonController = polygonsById.remove(polygonId)
                if (polygonController != null) {
                    polygonController.remove()
                    // The overlay's polygonId is the SDK id, so this drops the reverse mapping.
                    polygonIds.remove(polygonController.polygonId)
                }
            }
        }
    }

    fun setMap(map: TencentMap) {
        this.map = map
    }
}

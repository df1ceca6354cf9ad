/*
 * Applies polygon options from Flutter to one SDK Polygon, scaling stroke widths by screen density
 * and holding the tap-consumption flag that PolygonManager reads on taps.
 */
package map.circle

import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Polygon
import overlay.PolygonDelegate

/**
 * PolygonOverlay 由 PolygonManager 在 Polygon 引用周围创建。
 */

class PolygonOverlay(
    private val polygon: Polygon,
    private val density: Float,
    private var consumeTapEvents: Boolean
) : PolygonDelegate {

    val isConsumeTapEvents: Boolean
        get() = consumeTapEvents

    val polygonId: String
        get() = polygon.id

    override fun setClickable(clickable: Boolean) {
        // Clickability is recorded only as the tap-consumption flag; the polygon itself is left as
        // it is.
        consumeTapEvents = clickable
    }

    override fun setFillColor(color: Int) {
        polygon.setFillColor(color)
    }

    override fun setGeodesic(geodesic: Boolean) {

    }

    override fun setPoints(points: List<LatLng>) {
        polygon.setPoints(points)
    }

    override fun setStrokeColor(color: Int) {
        polygon.setStrokeColor(color)
    }

    override fun setStrokeWidth(strokeWidth: Float) {
        // Width is scaled by density, e.g. 2 at density 3 gives 6.
        polygon.setStrokeWidth(strokeWidth * density)
    }

    override fun setVisible(visible: Boolean) {
        polygon.setVisible(visible)
    }

    override fun setZIndex(zIndex: Float) {
        // Fractions are dropped to fit the SDK's integer z-index.
        polygon.setZIndex(zIndex.toInt())
    }

    fun remove() {
        polygon.remove()
    }
}

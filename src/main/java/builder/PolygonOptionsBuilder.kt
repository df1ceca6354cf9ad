/*
 * Gathers a new polygon's settings through the PolygonDelegate setters into one PolygonOptions
 * that build() hands out, with the clickable flag kept apart as the tap-consumption value.
 */
package builder

import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions
import overlay.PolygonDelegate

/** Collects a new polygon's settings; stroke widths are scaled by density, as PolygonOverlay does. */
class PolygonOptionsBuilder(private val density: Float) : PolygonDelegate {
    private val options = PolygonOptions()
    private var consumeTapEvents = false

    fun build(): PolygonOptions = options

    fun consumeTapEvents(): Boolean = consumeTapEvents

    override fun setClickable(clickable: Boolean) {
        // Clickable is only recorded here and read through consumeTapEvents(); it is not put on
        // the options.
        consumeTapEvents = clickable
    }

    override fun setFillColor(color: Int) {
        options.fillColor(color)
    }

    override fun setGeodesic(geodesic: Boolean) {
    }

    override fun setPoints(points: List<LatLng>) {
        options.addAll(points)
    }

    override fun setStrokeColor(color: Int) {
        options.strokeColor(color)
    }

    override fun setStrokeWidth(width: Float) {
        // Width arrives in density-independent units: 2 at density 3 becomes 6 pixels.
        options.strokeWidth(width * density)
    }

    override fun setVisible(visible: Boolean) {
        options.visible(visible)
    }

    override fun setZIndex(zIndex: Float) {
        options.zIndex(zIndex.toInt())
    }
}

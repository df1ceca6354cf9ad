/*
 * Adapts one Tencent map Polyline to the PolylineDelegate interface, passing style changes
 * straight to the SDK object and keeping a tap-consumption flag that the manager reads when the
 * line is tapped. Widths are multiplied by the density given at construction.
 */
package map.circle

import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Polyline
import overlay.PolylineDelegate

internal class PolylineHolder(
    private val polyline: Polyline,
    private val density: Float,
    private var consumeTapEvents: Boolean,
) : PolylineDelegate {

    /**
     * Changes only the flag that isConsumeTapEvents reports; the SDK polyline itself is not
     * touched.
     */
    override fun setClickable(clickable: Boolean) {
        this.consumeTapEvents = clickable
    }

    override fun setDottedLine(dotted: Boolean) {
        // A dotted line gets the dash pattern, a solid one none.
        polyline.polylineOptions.pattern(if (dotted) arrayListOf(10, 8) else null)
    }

    override fun setPoints(points: List<LatLng>) {
        polyline.appendPoints(points)
    }

    override fun setGeodesicLine(geodesic: Boolean) {
        // geodesic lines are not applied
    }

    fun isConsumeTapEvents() = consumeTapEvents

    fun remove() {
        polyline.remove()
    }

    override fun setBorderColors(colors: IntArray) {
          polyline.polylineOptions.borderColors(colors)
    }

    override fun setBorderWidth(width: Float) {
        // Like setWidth, the value is multiplied by density, so 2f at density 3f becomes 6f.
        polyline.polylineOptions.borderWidth(width * density)

    }

    override fun setColors(colors: IntArray, indexs: IntArray) {
           polyline.setColors(colors, indexs)

    }

    override fun setVisible(visible: Boolean) {
         polyline.isVisible = visible

    }

    override fun setWidth(width: Float) {
          polyline.width = width * density

    }

    override fun setZIndex(zIndex: Float) {
       // toInt truncates toward zero, so 1.7f becomes 1 and -0.5f becomes 0.
       polyline.zIndex = zIndex.toInt()

    }

}

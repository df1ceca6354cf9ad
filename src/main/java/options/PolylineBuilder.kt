/*
 * Collects a line's settings into one PolylineOptions through the PolylineDelegate setters, and
 * build() returns that object. Both widths are multiplied by the density given at construction.
 * The clickable flag is kept in a field of its own and read through isConsumeTapEvents().
 */
package options

import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions
import overlay.PolylineDelegate

/** Collects a new line's settings; widths are scaled by density, as PolylineHolder does. */
class PolylineBuilder(private val density: Float) : PolylineDelegate {
    private val options = PolylineOptions()
    private var consumeTapEvents = false

    fun build(): PolylineOptions = options

    fun isConsumeTapEvents(): Boolean = consumeTapEvents

    override fun setBorderColors(colors: IntArray) {
        options.borderColors(colors)
    }

    override fun setBorderWidth(width: Float) {
        // Scaled like the main width: a border width of 2 at density 3.0 becomes 6.0.
        options.borderWidth(width * density)
    }

    override fun setClickable(clickable: Boolean) {
        consumeTapEvents = clickable
    }

    override fun setColors(colors: IntArray, indexs: IntArray) {
        options.colors(colors, indexs)
    }

    override fun setDottedLine(dottedLine: Boolean) {
        // A true value sets a dash pattern of 10 then 8. A false value leaves the options as they
        // were.
        if (dottedLine) options.pattern(arrayListOf(10, 8))
    }

    override fun setGeodesicLine(geodesicLine: Boolean) {
    }

    override fun setPoints(points: List<LatLng>) {
        options.addAll(points)
    }

    override fun setVisible(visible: Boolean) {
        options.visible(visible)
    }

    override fun setWidth(width: Float) {
        // A width of 4 at density 2.75 becomes 11.0. The builder's density must match the one
        // PolylineHolder uses, or a line changes width once it is on the map.
        options.width(width * density)
    }

    override fun setZIndex(zIndex: Float) {
        // Truncated toward zero: 1.9 becomes 1 and -0.5 becomes 0.
        options.zIndex(zIndex.toInt())
    }
}

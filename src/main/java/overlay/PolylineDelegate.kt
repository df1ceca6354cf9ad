/*
 * Declares setters for a polyline overlay: points, width, colours, borders, dashing, geodesic
 * mode, clicks and drawing order.
 */
package overlay

import com.tencent.tencentmap.mapsdk.maps.model.LatLng

interface PolylineDelegate {

    fun setBorderColors(colors: IntArray)

    fun setBorderWidth(width: Float)

    fun setClickable(clickable: Boolean)

    /**
     * Colours come with a second int array of indexes, and the interface sets no rule on how the
     * two arrays match.
     */
    fun setColors(colors: IntArray, indexs: IntArray)

    fun setDottedLine(dottedLine: Boolean)

    fun setGeodesicLine(geodesicLine: Boolean)

    fun setPoints(points: List<LatLng>)

    fun setVisible(visible: Boolean)

    fun setWidth(width: Float)

    fun setZIndex(zIndex: Float)
}

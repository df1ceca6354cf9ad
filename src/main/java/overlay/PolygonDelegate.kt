/*
 * Declares setters for a polygon overlay: its outline points, fill and stroke styling, geodesic
 * edges, clicks, visibility and drawing order.
 */
package overlay

import com.tencent.tencentmap.mapsdk.maps.model.LatLng

interface PolygonDelegate {

    fun setClickable(clickable: Boolean)

    fun setFillColor(color: Int)

    fun setGeodesic(geodesic: Boolean)

    fun setPoints(points: List<LatLng>)

    fun setStrokeColor(color: Int)

    fun setStrokeWidth(width: Float)

    fun setVisible(visible: Boolean)

    fun setZIndex(zIndex: Float)
}

/*
 * Wraps one Tencent map Circle so that circle arguments can be applied through the CircleHandle
 * setters, each of which writes the matching Circle property. The consumeTapEvents flag is kept
 * only in this object and is never passed to the Circle. CircleManager uses remove and id to
 * delete the circle and to key its reverse lookup.
 */
package map.circle

import com.tencent.tencentmap.mapsdk.maps.model.Circle
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import overlay.CircleHandle

class CircleOverlay(
    private val circle: Circle,
    private var consumeTapEvents: Boolean
) : CircleHandle {
    fun remove() {
        circle.remove()
    }

    val id: String
        get() = circle.id

    override fun setCenter(latLng: LatLng) {
        circle.center = latLng
    }

    override fun setFillColor(fillColor: Int) {
        circle.fillColor = fillColor
    }

    override fun setRadius(radius: Double) {
        circle.radius = radius
    }

    override fun setStrokeColor(strokeColor: Int) {
        circle.strokeColor = strokeColor
    }

    override fun setStrokeWidth(strokeWidth: Float) {
        circle.strokeWidth = strokeWidth
    }

    override fun setVisible(visible: Boolean) {
        circle.isVisible = visible
    }

    override fun setZIndex(zIndex: Float) {
        // The Circle's zIndex takes an Int, so fractional values are truncated toward zero; for
        // example, 2.7 becomes 2.
        circle.zIndex = zIndex.toInt()
    }

    override fun setConsumeTapEvents(consumeTapEvents: Boolean) {
        this.consumeTapEvents = consumeTapEvents
    }
}

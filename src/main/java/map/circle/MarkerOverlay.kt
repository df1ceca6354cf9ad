/*
 * Applies marker options decoded from Flutter to one SDK Marker and exposes the calls
 * MarkerManager needs for info windows, removal and taps; the tap-consumption flag is kept here
 * rather than on the marker.
 */
package map.circle

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import overlay.MarkerDelegate

/**
 * 标记 Markers 重叠，负责标记Tencent map上的单个标记和信息窗口。
 *
 * @property marker 微件 Marker built from MarkerData.
 */

class MarkerOverlay(private val marker: Marker, private var consumeTapEvents: Boolean) : MarkerDelegate {

    val isConsumeTapEvents: Boolean
        get() = consumeTapEvents

    /**
     * This is the SDK's id for the marker, not the Flutter marker id.
     */
    val markerId: String
        get() = marker.id


    /**
     * Option updates can change this after creation; MarkerManager reads it on each tap.
     */
    override fun setConsumeTapEvents(consumeTapEvents: Boolean) {
        this.consumeTapEvents = consumeTapEvents
    }

    override fun setInfoIcon(bitmapDescriptor: BitmapDescriptor) {
        // The info icon is only stored as the marker's tag; nothing here draws it.
        marker.tag = bitmapDescriptor
    }

    override fun setInfoText(title: String?, snippet: String?) {
        marker.title = title
        marker.snippet = snippet
    }

    override fun setInfoWindowEnabled(show: Boolean) {

    }

    fun hideInfoWindow() {
        marker.hideInfoWindow()
    }

    fun isInfoWindowShown(): Boolean {
        return marker.isInfoWindowShown
    }

    fun remove() {
        marker.remove()
    }

    fun showInfoWindow() {
        marker.showInfoWindow()
    }

    override fun setAlpha(alpha: Float) {
        marker.setAlpha(alpha)
    }

    override fun setAnchor(anchorU: Float, anchorV: Float) {
        marker.setAnchor(anchorU, anchorV)
    }

    override fun setDraggable(draggable: Boolean) {
        marker.setDraggable(draggable)
    }

    override fun setIcon(bitmapDescriptor: BitmapDescriptor?) {
        marker.setIcon(bitmapDescriptor)
    }

    override fun setPosition(position: LatLng) {
        marker.setPosition(position)
    }

    override fun setRotation(rotation: Float) {
        marker.setRotation(rotation)
    }

    override fun setVisible(visible: Boolean) {
        marker.setVisible(visible)
    }

    override fun setZIndex(zIndex: Float) {
        // The SDK takes an integer z-index, so fractions are dropped, e.g. 1.9 becomes 1.
        marker.setZIndex(zIndex.toInt())
    }
}

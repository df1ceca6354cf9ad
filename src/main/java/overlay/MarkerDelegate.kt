/*
 * Declares the setters a map marker wrapper exposes: icon, info window, position, anchor,
 * rotation, alpha, dragging, tap handling, visibility and drawing order.
 */
package overlay

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

interface MarkerDelegate {

    fun setAlpha(alpha: Float)

    fun setAnchor(u: Float, v: Float)

    fun setDraggable(draggable: Boolean)

    fun setConsumeTapEvents(consumeTapEvents: Boolean)

    /**
     * The marker icon may be null, but setInfoIcon requires a non-null descriptor.
     */
    fun setIcon(bitmapDescriptor: BitmapDescriptor?)

    fun setInfoIcon(infoIcon: BitmapDescriptor)

    fun setInfoText(title: String?, snippet: String?)

    fun setInfoWindowEnabled(infoWindowEnabled: Boolean)

    fun setPosition(position: LatLng)

    fun setRotation(rotation: Float)

    fun setVisible(visible: Boolean)

    fun setZIndex(zIndex: Float)
}

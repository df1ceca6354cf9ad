package overlay

import com.tencent.tencentmap.mapsdk.maps.model.LatLng

/** The settings of one circle, whether it is still being built or already on the map. */
interface CircleHandle {

    fun setCenter(latLng: LatLng)

    fun setFillColor(fillColor: Int)

    fun setRadius(radius: Double)

    fun setStrokeColor(strokeColor: Int)

    fun setStrokeWidth(strokeWidth: Float)

    fun setVisible(visible: Boolean)

    fun setZIndex(zIndex: Float)

    fun setConsumeTapEvents(consumeTapEvents: Boolean)
}

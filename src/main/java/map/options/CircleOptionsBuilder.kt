/*
 * Collects a circle's settings into one CircleOptions through the CircleHandle setters, and
 * build() hands that object out. The tap flag is kept in a field of its own and read through
 * consumeTapEvents().
 */
package map.options

import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import overlay.CircleHandle

/** Collects a new circle's settings from Flutter's arguments. */
class CircleOptionsBuilder : CircleHandle {
    /**
     * build() returns this same instance rather than a copy, so a setter called after build()
     * still changes the options already handed out.
     */
    private val options = CircleOptions()
    private var consumeTapEvents = false

    fun build(): CircleOptions = options

    fun consumeTapEvents(): Boolean = consumeTapEvents

    override fun setCenter(latLng: LatLng) {
        options.center(latLng)
    }

    override fun setFillColor(fillColor: Int) {
        options.fillColor(fillColor)
    }

    override fun setRadius(radius: Double) {
        options.radius(radius)
    }

    override fun setStrokeColor(strokeColor: Int) {
        options.strokeColor(strokeColor)
    }

    override fun setStrokeWidth(strokeWidth: Float) {
        options.strokeWidth(strokeWidth)
    }

    override fun setVisible(visible: Boolean) {
        options.visible(visible)
    }

    override fun setZIndex(zIndex: Float) {
        // The float is truncated toward zero: 2.7 becomes 2 and -1.5 becomes -1, so values that
        // differ by less than one step can land on the same layer.
        options.zIndex(zIndex.toInt())
    }

    override fun setConsumeTapEvents(consumeTapEvents: Boolean) {
        this.consumeTapEvents = consumeTapEvents
    }
}

/*
 * Gathers a new marker's settings through the MarkerDelegate setters into one MarkerOptions that
 * build() or toMarkerOptions() hands out, while the tap-consumption flag is kept beside it and
 * read through consumeTapEvents().
 */
package builder

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import overlay.MarkerDelegate

/**
 * Collects a new marker's settings from Flutter's arguments. As on MarkerOverlay, the flat value is
 * the tap-consumption flag and the info icon travels in the options' tag.
 */
class MarkerData : MarkerDelegate {
    /**
     * Starts at latitude 0, longitude 0, so a marker whose position is never set lands there.
     */
    private val options = MarkerOptions(LatLng(0.0, 0.0))
    private var consumeTapEvents = false

    /**
     * Both getters return this same instance, not a copy, so a setter called after building still
     * changes the returned options.
     */
    fun build(): MarkerOptions = options

    fun toMarkerOptions(): MarkerOptions = options

    fun consumeTapEvents(): Boolean = consumeTapEvents

    override fun setAlpha(alpha: Float) {
        options.alpha(alpha)
    }

    override fun setAnchor(u: Float, v: Float) {
        options.anchor(u, v)
    }

    override fun setDraggable(draggable: Boolean) {
        options.draggable(draggable)
    }

    override fun setConsumeTapEvents(consumeTapEvents: Boolean) {
        this.consumeTapEvents = consumeTapEvents
    }

    override fun setIcon(bitmapDescriptor: BitmapDescriptor?) {
        options.icon(bitmapDescriptor)
    }

    override fun setInfoIcon(infoIcon: BitmapDescriptor) {
        // Each call replaces the tag, so the last info icon set wins.
        options.tag(infoIcon)
    }

    override fun setInfoText(title: String?, snippet: String?) {
        options.title(title).snippet(snippet)
    }

    override fun setInfoWindowEnabled(infoWindowEnabled: Boolean) {
        options.infoWindowEnable(infoWindowEnabled)
    }

    override fun setPosition(position: LatLng) {
        options.position(position)
    }

    override fun setRotation(rotation: Float) {
        options.rotation(rotation)
    }

    override fun setVisible(visible: Boolean) {
        options.visible(visible)
    }

    override fun setZIndex(zIndex: Float) {
        // The options take a whole z-index, so the fraction is dropped toward zero: 2.7 becomes 2
        // and -0.5 becomes 0.
        options.zIndex(zIndex.toInt())
    }
}

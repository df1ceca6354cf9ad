/*
 * Pairs a car view with an image path that may be absent.
 */
package widget.image

import app.vehicle.SideViewType

data class OptionalVehicleImage(
    val imagePath: String?,
    val carView: SideViewType
)

/*
 * Pairs a decoded vehicle bitmap with the car view it shows.
 */
package widget.image

import android.graphics.Bitmap
import app.vehicle.SideViewType

data class VehicleImageBitmap(
    val image: Bitmap,
    val carView: SideViewType
)

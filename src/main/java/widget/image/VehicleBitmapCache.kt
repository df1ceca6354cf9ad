/*
 * Keeps bitmaps per car view in memory for one brand. Lookups prefer a bitmap stored with
 * cacheBitmap and otherwise decode the brand bitmap through the manager, without storing the
 * result.
 */
package widget.image

import android.graphics.Bitmap
import app.vehicle.Brand
import app.vehicle.SideViewType
import app.widget10.BitmapManager

class VehicleBitmapCache(
    private val bitmapManager: BitmapManager,
    private val brand: Brand
) {

    private val bitmapCache = hashMapOf<SideViewType, Bitmap>()

    fun cacheBitmap(carView: SideViewType, bitmap: Bitmap) {
        bitmapCache[carView] = bitmap
    }

    fun getOrLoadBitmap(carView: SideViewType): Bitmap? =
        bitmapCache[carView] ?: bitmapManager.decodeBrandBitmap(brand, carView)

}

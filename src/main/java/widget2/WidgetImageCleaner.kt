/*
 * Deletes the cached widget PNGs of the current vehicle in cacheDir/widget, one file for each type
 * in widgetTypes.
 */
package widget2

import android.content.Context
import app.vehicle.SideViewType
import data.cache.VehicleDataCache
import java.io.File

class WidgetImageCleaner(
    private val context: Context,
    private val vehicleDataCache: VehicleDataCache,
) : FileManager {

    /**
     * The file name is the VIN followed by the type's string form; with no cached vehicle it
     * begins with "null".
     */
    private fun widgetFile(type: SideViewType): File =
        File(
            File(context.cacheDir, "widget"),
            "${vehicleDataCache.load()?.vin}${type}.png"
        )

    override fun clear() {
        // Missing files are skipped, and the result of delete is ignored.
        widgetTypes.forEach { viewType ->
            widgetFile(viewType)
                .takeIf { file -> file.exists() }
                ?.delete()
        }
    }
}

/*
 * Builds the shared cache location for widget images, with file names made from vin and view under
 * cacheDir/widget.
 */
package widget.image

import android.content.Context
import app.vehicle.SideViewType
import java.io.File

fun fileName(vin: String, carView: SideViewType): String {
    return "$vin${carView}.png"
}


fun widgetDir(context: Context): File {
    return File(context.cacheDir, "widget").also {
        if (!it.exists()) it.mkdirs()
    }
}

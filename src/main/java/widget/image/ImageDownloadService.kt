/*
 * Resolves a local file path for a vehicle image, reusing a file already in the widget cache
 * directory or downloading one through the remote provider and saving it there. loadImage checks
 * for the file first and calls triggerDownload only on a miss. Both build the path with widgetDir
 * and fileName, so a saved download is found by the next call. Unsuccessful responses, empty
 * bodies and thrown exceptions are logged and returned as null.
 */
package widget.image

import android.content.Context
import app.logging2.WidgetLogger
import app.vehicle.ConnectionState
import app.vehicle.SideViewType
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleImageRemoteProvider
import java.io.File

class ImageDownloadService(
    private val remoteProvider: VehicleImageRemoteProvider,
    private val context: Context,
    private val widgetLogger: WidgetLogger
) {

    /**
     * Turns each connection state into the lowercase text sent to the remote provider; the when
     * has no else branch, so a new ConnectionState value needs a branch here.
     */
    private fun describeStatus(status: ConnectionState): String {
        return when (status) {
            ConnectionState.Connected -> "connected"
            ConnectionState.NonConnected -> "non-connected"
            ConnectionState.Predelivery -> "predelivery"
            ConnectionState.Demo -> "demo"
        }
    }

    /**
     * Any existing file counts as a hit, whatever its age or contents, so the image is reused
     * until the file is deleted.
     */
    suspend fun loadImage(vin: String, carView: SideViewType, status: ConnectionState?): String? {
        val file = File(widgetDir(context), fileName(vin, carView))
        if (file.exists()) {
            widgetLogger.log("ImageDownloadService - Use already existing Image in ${file.path} for $carView")
            return file.path
        }
        return triggerDownload(vin, carView, status)
    }

    private suspend fun triggerDownload(
        vin: String,
        carView: SideViewType,
        status: ConnectionState?
    ): String? {
        widgetLogger.log("ImageDownloadService - Download image for $carView $vin")
        try {
            // A null status is sent as an empty string.
            val response = remoteProvider.getVehicleImage(
                vin,
                status?.let { describeStatus(it) } ?: "",
                carView.toString(),
                true
            )

            widgetLogger.log("ImageDownloadService - Image $carView $vin download response code: ${response.raw()}")
            if (!response.isSuccessful) {
                widgetLogger.log("ImageDownloadService - Image $carView $vin download failed with code (${response.code()})")
                return null
            }

            // The whole body is read into memory; a missing body counts as a failure.
            val region = response.body()?.bytes()
            if (region == null) {
                widgetLogger.log("ImageDownloadService - Image $carView $vin download response has no image in body")
                return null
            }
            // The file is overwritten if it already exists.
            val file = File(widgetDir(context), fileName(vin, carView))
            file.writeBytes(region)
            widgetLogger.log("ImageDownloadService - Saved image for $carView in ${file.path}")
            return file.path
        } catch (exception: Exception) {
            widgetLogger.log("ImageDownloadService - Error while downloading image for $carView $vin: ${exception.message}")
            return null
        }
    }

}

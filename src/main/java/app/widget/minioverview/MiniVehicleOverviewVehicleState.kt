/*
 * Holds the vehicle section of the success state: model name, time, status icons and text, issue,
 * availability and charging flags, optional image bytes with an image-status value, and a deep
 * link.
 */
package app.widget.minioverview

import com.torvatec.native_extension_flutter_plugin.src.model.MimiVehicleOverviewVehicleImage

data class MiniVehicleOverviewVehicleState(
    val isEnable: Boolean,
    val modelName: String,
    val time: String,
    val iconList: List<ByteArray>,
    val statusText: String,
    val isIssueExists:Boolean,
    val isNotAvailable:Boolean,
    val isCharging:Boolean,
    val vehicleImage:ByteArray?,
    val vehicleImageStatus: MimiVehicleOverviewVehicleImage,
    val deepLink:String,
)

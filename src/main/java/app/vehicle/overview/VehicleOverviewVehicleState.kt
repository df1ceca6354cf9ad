/*
 * Holds the vehicle part of the overview: flags for enablement, issues, availability and charging,
 * display strings, status icons, an image with its status and a deep link.
 */
package app.vehicle.overview

import com.torvatec.native_extension_flutter_plugin.src.model.BMWVehicleOverviewVehicleImage

data class VehicleOverviewVehicleState(
    val isEnable: Boolean,
    val modelName: String,
    val time: String,
    val iconList: List<ByteArray?>,
    val statusText: String,
    val isIssueExists: Boolean,
    val isNotAvailable: Boolean,
    val isCharging: Boolean,
    val vehicleImage: ByteArray?,
    val vehicleImageStatus: BMWVehicleOverviewVehicleImage,
    val deepLink: String
) {
    /**
     * vehicleImage prints through contentToString, but iconList relies on List toString, so each
     * icon array appears as an identity string rather than its bytes.
     */
    override fun toString(): String =
        "BMWVehicleOverviewVehicleState(isEnable=$isEnable, modelName=$modelName, time=$time, " +
            "iconList=$iconList, statusText=$statusText, isIssueExists=$isIssueExists, " +
            "isNotAvailable=$isNotAvailable, isCharging=$isCharging, " +
            "vehicleImage=${vehicleImage.contentToString()}, vehicleImageStatus=$vehicleImageStatus, " +
            "deepLink=$deepLink)"
}

/*
 * Holds the mileage section of the success state: enabled and charging flags, optional icon bytes,
 * a required text, several optional text parts and a deep link.
 */
package app.widget.minioverview

data class MiniVehicleOverviewMileageState(
    val isEnable: Boolean,
    val isCharging: Boolean,
    val mileageIcon: ByteArray?,
    val mileageText:String,
    val wavyLine: String?,
    val remainingVolume:String?,
    val remainingVolumeUnit: String?,
    val backslash: String?,
    val taldeRix: String?,
    val taldeRixUnit: String?,
    val deepLink:String,
)

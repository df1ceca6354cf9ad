/*
 * Bundles mileage display data: two flags, icon and progress-bar bytes, several optional strings
 * and a required deep link.
 */
package app.vehicle.overview

/**
 * The generated equals and hashCode compare the ByteArray fields by reference, so two states
 * holding equal bytes in different arrays are unequal.
 */
data class VehicleOverviewMileageState(
    val isEnable: Boolean,
    val isCharging: Boolean,
    val mileageIcon: ByteArray?,
    val mileageProgressBar: ByteArray,
    val mileageText: String,
    val wavyLine: String?,
    val remainingVolume: String?,
    val remainingVolumeUnit: String?,
    val backslash: String?,
    val taldeRix: String?,
    val taldeRixUnit: String?,
    val deepLink: String
) {
    /**
     * contentToString prints the array elements rather than the array identity; when mileageIcon
     * is null it yields the text null.
     */
    override fun toString(): String =
        "BMWVehicleOverviewMileageState(isEnable=$isEnable, isCharging=$isCharging, " +
            "mileageIcon=${mileageIcon.contentToString()}, " +
            "mileageProgressBar=${mileageProgressBar.contentToString()}, mileageText=$mileageText, " +
            "wavyLine=$wavyLine, remainingVolume=$remainingVolume, remainingVolumeUnit=$remainingVolumeUnit, " +
            "backslash=$backslash, taldeRix=$taldeRix, " +
            "taldeRixUnit=$taldeRixUnit, deepLink=$deepLink)"
}

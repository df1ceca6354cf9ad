package app.vehicle.overview2

/**
 * Vehicle overview mileage data
 */
data class VehicleOverviewMileageData(
    val wavyLine: String?,
    val remainingVolume: String?,
    val remainingVolumeUnit: String?,
    val backslash: String?,
    val taldeRix: String?,
    val taldeRixUnit: String?,
    val currentProgress: Int?,
    val targetProgress: Int?,
)

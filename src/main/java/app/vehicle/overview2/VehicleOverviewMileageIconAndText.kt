package app.vehicle.overview2

/**
 * Group icon and text data
 */
data class VehicleOverviewMileageIconAndText(val icon: ByteArray?, val text: String)

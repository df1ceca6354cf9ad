/*
 * Holds a vehicle's electric and combustion driving percentages, both nullable.
 */
package app.vehicle

data class EDriveShare(
    val totalElectricPercentage: Double?,
    val totalCombustionPercentage: Double?,
)

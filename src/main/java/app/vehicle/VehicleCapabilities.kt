/*
 * Two feature-support flags for a vehicle, both required at construction.
 */
package app.vehicle

data class VehicleCapabilities(
    val isSustainabilitySupported: Boolean,
    val isAlarmSystemSupported: Boolean
)

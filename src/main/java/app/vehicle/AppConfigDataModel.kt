/*
 * Holds the brand, theme type, distance unit and volume unit that make up the app configuration.
 */
package app.vehicle

import vehicle.mapping.DistanceUnit2
import vehicle.mapping.VehicleThemeType
import vehicle.mapping.VolumeUnit

data class AppConfigDataModel internal constructor(

    val brandOverride: Brand,
    val vehicleThemeType: VehicleThemeType,
    val distanceUnitType: DistanceUnit2,
    val volumeUnitType: VolumeUnit
)

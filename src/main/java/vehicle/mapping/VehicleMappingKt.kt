/*
 * Maps the app configuration protobuf into the app config model by converting the theme, distance
 * unit, fuel unit and brand override with the converters below.
 */
package vehicle.mapping

import app.vehicle.AppConfigDataModel
import app.vehicle.toBrand
import unnamed.FuelUnit
import unnamed.PbAppConfig
import unnamed.DistanceUnit2 as PbDistanceUnit
import unnamed.VehicleTheme

/**
 * The brand override uses the imported toBrand, and the other three fields use converters defined
 * in this file.
 */
fun PbAppConfig.toVehicleModel(): AppConfigDataModel =
    AppConfigDataModel(
        vehicleThemeType = vehicleTheme.toVehicleTheme(),
        distanceUnitType = distanceUnit.toDistanceUnit(),
        volumeUnitType = volumeUnit.toVolumeUnit(),
        brandOverride = brandOverride.toBrand(),
    )

/**
 * This is an exhaustive when with no else branch, so a new protobuf constant fails compilation
 * until it is mapped here.
 */
fun PbDistanceUnit.toDistanceUnit(): DistanceUnit2 {
    return when (this) {
        PbDistanceUnit.KILOMETERS -> DistanceUnit2.Kilometers
        PbDistanceUnit.MILES -> DistanceUnit2.Miles
    }
}

/**
 * Copies the seven theme values one to one.
 */
fun VehicleTheme.toVehicleTheme(): VehicleThemeType =
    VehicleThemeType(
        accent = accent,
        accentInverse = accentInverse,
        persistentAccent = persistentAccent,
        persistentInverseAccent = persistentInverseAccent,
        gradientColor = gradientColor,
        innerCircle = innerCircle,
        outerCircle = outerCircle,
    )

/**
 * LITERS becomes Liters and GALLONS becomes Gallons, and as with the distance mapping there is no
 * fallback branch.
 */
fun FuelUnit.toVolumeUnit(): VolumeUnit {
    return when (this) {
        FuelUnit.LITERS -> VolumeUnit.Liters
        FuelUnit.GALLONS -> VolumeUnit.Gallons
    }
}

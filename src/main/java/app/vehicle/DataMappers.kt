/*
 * Converts the imported trip types into the app's own trip models, one stateless extension
 * function per source type, callable in any order. Nested fields are converted by calling the
 * matching mapper, so toMonthlyStatistics and toTripSummary delegate to toConsumption,
 * toEDriveShare, toTripDistance, toTripDuration and toDistanceUnit. Each optional nested field
 * goes through a safe call, so an absent value stays null instead of failing. Only the monthly
 * trip count gets a default.
 */
package app.vehicle

import unnamed.ElectricDriveShare
import unnamed.ConsumptionUnit as PbConsumptionUnit
import unnamed.PbLastTrip
import unnamed.PbMonthlyStatistics
import unnamed.PbTripConsumption
import unnamed.PbTripDistance
import unnamed.PbTripDuration
import unnamed.TripStatus
import vehicle.mapping.toDistanceUnit

/**
 * A missing trip count becomes 0 because totalTrips is non-null in TripMonthlyStatisticsData. A
 * null unit or sub-object stays null.
 */
fun PbMonthlyStatistics.toMonthlyStatistics() = TripMonthlyStatisticsData(
    totalTrips = totalTrips ?: 0,
    totalDistance = totalDistance,
    totalDistanceUnit = totalDistanceUnit?.toDistanceUnit(),
    totalCombustionConsumption = totalCombustionConsumption?.toConsumption(),
    totalElectricConsumption = totalElectricConsumption?.toConsumption(),
    eDriveShare = eDriveShare?.toEDriveShare()
)

/**
 * Serves both combustion and electric fields, in monthly and last-trip data alike. The average is
 * copied as given; only its unit is translated.
 */
fun PbTripConsumption.toConsumption() = TripConsumption(
    averageConsumption = averageConsumption,
    averageUnit = averageUnit?.toConsumptionUnit()
)

/**
 * A when expression with no else branch, so every source constant must have a case. UNSPECIFIED
 * maps to Unspecified, not to null.
 */
fun PbConsumptionUnit.toConsumptionUnit() = when (this) {
    PbConsumptionUnit.UNSPECIFIED -> ConsumptionUnit.Unspecified
    PbConsumptionUnit.L -> ConsumptionUnit.Liters
    PbConsumptionUnit.G -> ConsumptionUnit.Gallons
    PbConsumptionUnit.M_PG -> ConsumptionUnit.MilesPerGallon
    PbConsumptionUnit.L_100KM -> ConsumptionUnit.LitersPer100Km
    PbConsumptionUnit.G_100MI -> ConsumptionUnit.GallonsPer100Miles
    PbConsumptionUnit.KM_L -> ConsumptionUnit.KilometersPerLiter
    PbConsumptionUnit.KWH_100KM -> ConsumptionUnit.KWhPer100Km
    PbConsumptionUnit.KM_KWH -> ConsumptionUnit.KilometersPerKWh
    PbConsumptionUnit.MI_KWH -> ConsumptionUnit.MilesPerKWh
    PbConsumptionUnit.KWH_100MI -> ConsumptionUnit.KWhPer100Miles
    PbConsumptionUnit.WH_MI -> ConsumptionUnit.WhPerMile
    PbConsumptionUnit.WH_KM -> ConsumptionUnit.WhPerKm
    PbConsumptionUnit.KWH -> ConsumptionUnit.KilowattHours
    PbConsumptionUnit.WH -> ConsumptionUnit.WattHours
    PbConsumptionUnit.M_WH -> ConsumptionUnit.MegawattHour
    PbConsumptionUnit.MPG_US -> ConsumptionUnit.MilesPerGallonUS
    PbConsumptionUnit.MPG_UK -> ConsumptionUnit.MilesPerGallonUK
    PbConsumptionUnit.G_US_100_MI -> ConsumptionUnit.GallonsUSPer100Miles
    PbConsumptionUnit.G_UK_100_MI -> ConsumptionUnit.GallonsUKPer100Miles
    PbConsumptionUnit.G_US -> ConsumptionUnit.GallonsUS
    PbConsumptionUnit.G_UK -> ConsumptionUnit.GallonsUK
}

fun ElectricDriveShare.toEDriveShare() = EDriveShare(
    totalElectricPercentage = totalElectricPercentage,
    totalCombustionPercentage = totalCombustionPercentage
)

/**
 * Same exhaustive when pattern as the unit mapper: each status constant maps to one
 * TripHistoryStatus object.
 */
fun TripStatus.toTripHistoryStatus(): TripHistoryStatus = when (this) {
    TripStatus.UNDEFINED -> TripHistoryStatus.Undefined
    TripStatus.HISTORY_NOT_ACTIVE -> TripHistoryStatus.HistoryNotActive
    TripStatus.NO_TRIPS_YET -> TripHistoryStatus.NoTripsYet
    TripStatus.SUCCESS -> TripHistoryStatus.Success
    TripStatus.APP_VERSION_NOT_SUPPORTED -> TripHistoryStatus.AppVersionNotSupported
    TripStatus.APP_VERSION_NOT_FOUND -> TripHistoryStatus.AppVersionNotFound
}

fun PbLastTrip.toTripSummary() = LastTripData(
    id = id,
    distance = distance?.toTripDistance(),
    duration = duration?.toTripDuration(),
    fuelConsumption = fuelConsumption?.toConsumption(),
    electricConsumption = electricConsumption?.toConsumption()
)

fun PbTripDistance.toTripDistance() = TripDistance(
    distance = distance,
    distanceUnit = distanceUnit?.toDistanceUnit()
)

/**
 * The duration unit passes through as the raw string, with no translation, unlike distance and
 * consumption units.
 */
fun PbTripDuration.toTripDuration() = TripDuration(
    duration = duration,
    durationUnit = durationUnit
)

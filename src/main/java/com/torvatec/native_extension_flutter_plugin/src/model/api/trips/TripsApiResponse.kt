/*
 * Gson models of the trip history. The top level carries a status, the last trip and the last
 * journey in the same LastTripApi shape, monthly totals, and the first trip date as an unparsed
 * string. Every field is nullable, so an absent key reads as null instead of failing the parse.
 * Units travel beside their values as enums, which Gson maps by the names in @SerializedName.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.trips

import com.google.gson.annotations.SerializedName

/** The trip history that the REST backend returns for a VIN. */
data class TripsApiResponse(
    @SerializedName("status")
    val status: TripsStatus?,
    @SerializedName("lastTrip")
    val lastTrip: LastTripApi?,
    @SerializedName("lastJourney")
    val lastJourney: LastTripApi?,
    @SerializedName("monthly")
    val monthly: MonthlyApi?,
    @SerializedName("firstTripDate")
    val firstTripDate: String?
)

/**
 * Serves both lastTrip and lastJourney. Fuel and electric consumption share one type, and either
 * can be null independently of the other.
 */
data class LastTripApi(
    @SerializedName("id")
    val id: String?,
    @SerializedName("distance")
    val distance: DistanceApi?,
    @SerializedName("duration")
    val duration: DurationApi?,
    @SerializedName("fuelConsumption")
    val fuelConsumption: TripsConsumptionApi?,
    @SerializedName("electricConsumption")
    val electricConsumption: TripsConsumptionApi?
)

/**
 * totalDistance is a bare number whose unit is the sibling totalDistanceUnit, unlike DistanceApi,
 * which nests both.
 */
data class MonthlyApi(
    @SerializedName("totalTrips")
    val totalTrips: Long?,
    @SerializedName("totalDistance")
    val totalDistance: Double?,
    @SerializedName("totalDistanceUnit")
    val totalDistanceUnit: DistanceUnit?,
    @SerializedName("totalCombustionConsumption")
    val totalCombustionConsumption: TripsConsumptionApi?,
    @SerializedName("totalElectricConsumption")
    val totalElectricConsumption: TripsConsumptionApi?,
    @SerializedName("eDriveShare")
    val eDriveShare: EDriveShareApi?
)

/**
 * distanceUnit is declared non-null, but Gson sets fields by reflection, so a missing or unlisted
 * unit can still leave null here at runtime.
 */
data class DistanceApi(
    @SerializedName("distance")
    val distance: Double?,
    @SerializedName("distanceUnit")
    val distanceUnit: DistanceUnit
)

data class DurationApi(
    @SerializedName("duration")
    val duration: Long?
)

data class EDriveShareApi(
    @SerializedName("totalElectricPercentage")
    val totalElectricPercentage: Double?,
    @SerializedName("totalCombustionPercentage")
    val totalCombustionPercentage: Double?
)

/**
 * Gson reads a string not listed here as null, not as UNKNOWN; UNKNOWN only comes from the literal
 * "UNKNOWN".
 */
enum class DistanceUnit {
    @SerializedName("KM")
    KM,
    @SerializedName("MI")
    MI,
    @SerializedName("UNKNOWN")
    UNKNOWN
}

/**
 * Each wire name is pinned by its annotation and equals the constant's name, so renaming a
 * constant changes nothing on the wire while the annotation stays.
 */
enum class AverageUnit {
    @SerializedName("LITERS")
    LITERS,
    @SerializedName("GALLONS")
    GALLONS,
    @SerializedName("MILES_PER_GALLON")
    MILES_PER_GALLON,
    @SerializedName("LITER_PER_100KM")
    LITER_PER_100KM,
    @SerializedName("GALLONS_PER_100MILES")
    GALLONS_PER_100MILES,
    @SerializedName("KILOMETER_PER_LITER")
    KILOMETER_PER_LITER,
    @SerializedName("KILOWATTS_PER_100KM")
    KILOWATTS_PER_100KM,
    @SerializedName("KILOMETER_PER_KILOWATT_HOUR")
    KILOMETER_PER_KILOWATT_HOUR,
    @SerializedName("MILES_PER_KILOWATT_HOUR")
    MILES_PER_KILOWATT_HOUR,
    @SerializedName("KILOWATT_HOUR_PER_100MILES")
    KILOWATT_HOUR_PER_100MILES,
    @SerializedName("WATT_HOUR_PER_MILE")
    WATT_HOUR_PER_MILE,
    @SerializedName("WATT_HOUR_PER_KILOMETER")
    WATT_HOUR_PER_KILOMETER,
    @SerializedName("KILOWATT_HOUR")
    KILOWATT_HOUR,
    @SerializedName("WATT_HOUR")
    WATT_HOUR,
    @SerializedName("MEGAWATT_HOUR")
    MEGAWATT_HOUR,
    @SerializedName("MPG_US")
    MPG_US,
    @SerializedName("MPG_UK")
    MPG_UK,
    @SerializedName("G_US_100MI")
    G_US_100MI,
    @SerializedName("G_UK_100MI")
    G_UK_100MI,
    @SerializedName("G_US")
    G_US,
    @SerializedName("G_UK")
    G_UK,
    @SerializedName("UNKNOWN")
    UNKNOWN
}

/*
 * Turns the trips API response into the app's trip models through stateless extension functions.
 * mapTripsResponse is the entry point. It hands status, last trip, last journey and monthly data
 * to their own mappers, and those call the distance, duration, consumption and unit mappers below.
 * A nested API field that is null stays null, while some counts and percentages default to zero.
 * An unknown consumption unit, or an error or unknown status, throws. That stops the whole
 * response mapping, and no partial result comes back.
 */
package app.vehicle.mapper

import com.torvatec.native_extension_flutter_plugin.src.model.api.trips.AverageUnit
import com.torvatec.native_extension_flutter_plugin.src.model.api.trips.DistanceApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.trips.DistanceUnit
import com.torvatec.native_extension_flutter_plugin.src.model.api.trips.DurationApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.trips.EDriveShareApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.trips.LastTripApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.trips.MonthlyApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.trips.TripsApiResponse
import com.torvatec.native_extension_flutter_plugin.src.model.api.trips.TripsConsumptionApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.trips.TripsStatus

import app.vehicle.ConsumptionUnit
import app.vehicle.EDriveShare
import app.vehicle.LastTripData
import app.vehicle.TripConsumption
import app.vehicle.TripDistance
import app.vehicle.TripDuration
import app.vehicle.TripHistoryStatus
import app.vehicle.TripMonthlyStatisticsData
import app.vehicle.TripsDataModel

/**
 * Maps one to one, except that UNKNOWN falls back to Kilometers. For example, an UNKNOWN unit with
 * distance 12.0 ends up as 12.0 Kilometers, so an unknown unit cannot be told apart from a real
 * kilometre value afterwards.
 */
fun DistanceUnit.mapDistanceUnit(): vehicle.mapping.DistanceUnit2 = when (this) {
    DistanceUnit.KM -> vehicle.mapping.DistanceUnit2.Kilometers
    DistanceUnit.MI -> vehicle.mapping.DistanceUnit2.Miles
    DistanceUnit.UNKNOWN -> vehicle.mapping.DistanceUnit2.Kilometers
}

/**
 * Only the numeric duration is carried over; durationUnit is always null in the result.
 */
fun DurationApi.mapDuration(): TripDuration = TripDuration(
    duration = this.duration,
    durationUnit = null
)

/**
 * A missing percentage becomes 0.0, so when both are null the share reads 0.0 electric and 0.0
 * combustion. The values are passed through without checking that they add up to 100.
 */
fun EDriveShareApi.mapEDriveShare(): EDriveShare = EDriveShare(
    totalElectricPercentage = this.totalElectricPercentage ?: 0.0,
    totalCombustionPercentage = this.totalCombustionPercentage ?: 0.0
)

/**
 * Used for both lastTrip and lastJourney. Each nested part is mapped only when present and is
 * otherwise null. Both consumptions go through mapConsumption, so an UNKNOWN average unit in
 * either one throws out of this function.
 */
fun LastTripApi.mapLastTrip(): LastTripData = LastTripData(
    id = this.id,
    distance = this.distance?.mapDistance(),
    duration = this.duration?.mapDuration(),
    fuelConsumption = this.fuelConsumption?.mapConsumption(),
    electricConsumption = this.electricConsumption?.mapConsumption()
)

/**
 * averageConsumption is copied unchanged with no unit conversion; only the unit label is
 * translated, and that step can throw.
 */
fun TripsConsumptionApi.mapConsumption(): TripConsumption = TripConsumption(
    averageConsumption = this.averageConsumption,
    averageUnit = this.averageUnit.mapAverageUnit()
)

/**
 * A one-to-one mapping of unit labels. UNKNOWN throws a plain Exception, which passes up through
 * mapConsumption, mapLastTrip or mapMonthly and then mapTripsResponse.
 */
fun AverageUnit.mapAverageUnit(): ConsumptionUnit = when (this) {
    AverageUnit.LITERS -> ConsumptionUnit.Liters
    AverageUnit.GALLONS -> ConsumptionUnit.Gallons
    AverageUnit.MILES_PER_GALLON -> ConsumptionUnit.MilesPerGallon
    AverageUnit.LITER_PER_100KM -> ConsumptionUnit.LitersPer100Km
    AverageUnit.GALLONS_PER_100MILES -> ConsumptionUnit.GallonsPer100Miles
    AverageUnit.KILOMETER_PER_LITER -> ConsumptionUnit.KilometersPerLiter
    AverageUnit.KILOWATTS_PER_100KM -> ConsumptionUnit.KWhPer100Km
    AverageUnit.KILOMETER_PER_KILOWATT_HOUR -> ConsumptionUnit.KilometersPerKWh
    AverageUnit.MILES_PER_KILOWATT_HOUR -> ConsumptionUnit.MilesPerKWh
    AverageUnit.KILOWATT_HOUR_PER_100MILES -> ConsumptionUnit.KWhPer100Miles
    AverageUnit.WATT_HOUR_PER_MILE -> ConsumptionUnit.WhPerMile
    AverageUnit.WATT_HOUR_PER_KILOMETER -> ConsumptionUnit.WhPerKm
    AverageUnit.KILOWATT_HOUR -> ConsumptionUnit.KilowattHours
    AverageUnit.WATT_HOUR -> ConsumptionUnit.WattHours
    AverageUnit.MEGAWATT_HOUR -> ConsumptionUnit.MegawattHour
    AverageUnit.MPG_US -> ConsumptionUnit.MilesPerGallonUS
    AverageUnit.MPG_UK -> ConsumptionUnit.MilesPerGallonUK
    AverageUnit.G_US_100MI -> ConsumptionUnit.GallonsUSPer100Miles
    AverageUnit.G_UK_100MI -> ConsumptionUnit.GallonsUKPer100Miles
    AverageUnit.G_US -> ConsumptionUnit.GallonsUS
    AverageUnit.G_UK -> ConsumptionUnit.GallonsUK
    AverageUnit.UNKNOWN -> throw Exception("type in TripConsumptionUnit is unknown")
}

/**
 * The distance value is copied as is, and the unit goes through mapDistanceUnit, so an UNKNOWN
 * unit is reported as Kilometers.
 */
fun DistanceApi.mapDistance(): TripDistance = TripDistance(
    distance = this.distance,
    distanceUnit = this.distanceUnit.mapDistanceUnit()
)

/**
 * A null totalTrips becomes 0L, but totalDistance stays nullable. A null totalDistanceUnit stays
 * null, whereas an UNKNOWN unit becomes Kilometers.
 */
fun MonthlyApi.mapMonthly(): TripMonthlyStatisticsData = TripMonthlyStatisticsData(
    totalTrips = this.totalTrips ?: 0L,
    totalDistance = this.totalDistance,
    totalDistanceUnit = this.totalDistanceUnit?.mapDistanceUnit(),
    totalCombustionConsumption = this.totalCombustionConsumption?.mapConsumption(),
    totalElectricConsumption = this.totalElectricConsumption?.mapConsumption(),
    eDriveShare = this.eDriveShare?.mapEDriveShare()
)

/**
 * Only SUCCESS, TRIP_HISTORY_NOT_ACTIVE and NO_TRIPS_YET produce a value. INTERNAL_ERROR and
 * UNKNOWN both throw with the same message, so the two cases cannot be told apart by the exception
 * text.
 */
fun TripsStatus.mapTripsStatus(): TripHistoryStatus {
    return when (this) {
        TripsStatus.SUCCESS -> TripHistoryStatus.Success
        TripsStatus.TRIP_HISTORY_NOT_ACTIVE -> TripHistoryStatus.HistoryNotActive
        TripsStatus.NO_TRIPS_YET -> TripHistoryStatus.NoTripsYet
        TripsStatus.INTERNAL_ERROR -> throw Exception("unknown TripsStatus")
        TripsStatus.UNKNOWN -> throw Exception("unknown TripsStatus")
    }
}

/**
 * lastUpdatedAt is always null here. A null status stays null instead of throwing, and
 * firstTripDate is copied unchanged. Any exception from the nested mappers escapes to the caller.
 */
fun TripsApiResponse.mapTripsResponse(): TripsDataModel {
    return TripsDataModel(
        lastUpdatedAt = null,
        status = this.status?.mapTripsStatus(),
        lastTrip = this.lastTrip?.mapLastTrip(),
        lastJourney = this.lastJourney?.mapLastTrip(),
        monthly = this.monthly?.mapMonthly(),
        firstTripDate = this.firstTripDate,
    )
}

/*
 * Builds the unit descriptor string sent with trip requests. It combines the distance and volume
 * units from the app config with the consumption units of the last cached trip. The distance and
 * volume values each map to one of two labels, and the consumption units map to short codes
 * through an exhaustive table.
 */
package widget2

import app.vehicle.AppConfigDataModel
import app.vehicle.ConsumptionUnit
import data.cache.TripsDataCache
import vehicle.mapping.DistanceUnit2
import vehicle.mapping.VolumeUnit

internal fun AppConfigDataModel.formatLabel(tripsDataCache: TripsDataCache?): String =
    buildLabel(this, tripsDataCache)

private fun buildLabel(
    appConfig: AppConfigDataModel,
    tripsDataCache: TripsDataCache?,
): String {
    // Any value other than Miles, including null, gives KM; likewise any value other than Gallons
    // gives L.
    val distanceLabel =
        if (appConfig.distanceUnitType == DistanceUnit2.Miles) "MI" else "KM"
    val volumeLabel =
        if (appConfig.volumeUnitType == VolumeUnit.Gallons) "G" else "L"
    // The cache is loaded once for each label. A null cache, trip or unit yields null, which is
    // written as the text "null". For example, with miles, gallons and no cached trip the result
    // is "d=MI;p=B;v=G;ec=null;fc=null;".
    val unitLabelEc = tripsDataCache?.load()?.lastTrip?.electricConsumption?.averageUnit?.let { unitType -> unitLabel(unitType) }
    val unitLabelFc = tripsDataCache?.load()?.lastTrip?.fuelConsumption?.averageUnit?.let { unitType -> unitLabel(unitType) }

    return "d=${distanceLabel};p=B;v=${volumeLabel};ec=${unitLabelEc};fc=${unitLabelFc};"
}

/**
 * With no else branch, a new ConsumptionUnit value stops compilation until it gets a label.
 * Unspecified produces an empty field such as "ec=;".
 */
private fun unitLabel(unitType: ConsumptionUnit) = when (unitType) {
    ConsumptionUnit.Unspecified -> ""
    ConsumptionUnit.KilowattHours -> "KWH"
    ConsumptionUnit.MegawattHour -> "MWH"
    ConsumptionUnit.WattHours -> "WH"
    ConsumptionUnit.WhPerKm -> "WHKM"
    ConsumptionUnit.WhPerMile -> "WHMI"
    ConsumptionUnit.KWhPer100Km -> "KWH100KM"
    ConsumptionUnit.KWhPer100Miles -> "KWH100MI"
    ConsumptionUnit.Liters -> "L"
    ConsumptionUnit.LitersPer100Km -> "L100KM"
    ConsumptionUnit.Gallons -> "G"
    ConsumptionUnit.GallonsPer100Miles -> "G100MI"
    ConsumptionUnit.GallonsUK -> "GUK"
    ConsumptionUnit.GallonsUKPer100Miles -> "GUK100MI"
    ConsumptionUnit.GallonsUS -> "GUS"
    ConsumptionUnit.GallonsUSPer100Miles -> "GUS100MI"
    ConsumptionUnit.MilesPerGallon -> "MPG"
    ConsumptionUnit.MilesPerGallonUK -> "MPGUK"
    ConsumptionUnit.MilesPerGallonUS -> "MPGUS"
    ConsumptionUnit.MilesPerKWh -> "MIKWH"
    ConsumptionUnit.KilometersPerKWh -> "KMKWH"
    ConsumptionUnit.KilometersPerLiter -> "KML"
}

/*
 * The units a trip's average consumption may carry, as singleton values that callers compare with
 * == or match in a when.
 */
package app.vehicle

/** The unit of a trip's average consumption (from Dart's ConsumptionUnit and the trips REST API). */
sealed interface ConsumptionUnit {
    data object Unspecified : ConsumptionUnit
    data object Liters : ConsumptionUnit
    data object Gallons : ConsumptionUnit
    data object MilesPerGallon : ConsumptionUnit
    data object LitersPer100Km : ConsumptionUnit
    data object GallonsPer100Miles : ConsumptionUnit
    data object KilometersPerLiter : ConsumptionUnit
    data object KWhPer100Km : ConsumptionUnit
    data object KilometersPerKWh : ConsumptionUnit
    data object MilesPerKWh : ConsumptionUnit
    data object KWhPer100Miles : ConsumptionUnit
    data object WhPerMile : ConsumptionUnit
    data object WhPerKm : ConsumptionUnit
    data object KilowattHours : ConsumptionUnit
    data object WattHours : ConsumptionUnit
    data object MegawattHour : ConsumptionUnit
    /**
     * Gallon units exist plain, as US and as UK, and these are distinct objects, so MilesPerGallon
     * never equals MilesPerGallonUS or MilesPerGallonUK.
     */
    data object MilesPerGallonUS : ConsumptionUnit
    data object MilesPerGallonUK : ConsumptionUnit
    data object GallonsUSPer100Miles : ConsumptionUnit
    data object GallonsUKPer100Miles : ConsumptionUnit
    data object GallonsUS : ConsumptionUnit
    /**
     * Because the interface is sealed, any when without an else branch over these objects stops
     * compiling when a unit is added.
     */
    data object GallonsUK : ConsumptionUnit
}

/*
 * Turns consumption units into display labels and doubles into short numeric text. Most labels
 * come from WidgetStringProvider. formatNumber and formatNumberValue both delegate to
 * formatNumberWithMode with the threshold off, which yields one decimal place for every non-zero
 * value.
 */
package app.widget10

import app.network.error.WidgetStringProvider
import app.vehicle.ConsumptionUnit
import resources.StringIds
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * This when covers each ConsumptionUnit entry without an else, so adding an entry requires a new
 * branch. The three per-100-miles gallon units return fixed English text instead of a lookup, and
 * Unspecified returns an empty string.
 */
fun ConsumptionUnit.getUnitLabel(stringManager: WidgetStringProvider): String {
    return when (this) {
        ConsumptionUnit.Gallons -> stringManager.getString(StringIds.unitGallons)
        ConsumptionUnit.GallonsPer100Miles -> "gal/100 mi"
        ConsumptionUnit.GallonsUK -> stringManager.getString(StringIds.unitGallonsUk)
        ConsumptionUnit.GallonsUKPer100Miles -> "gal/100 mi"
        ConsumptionUnit.GallonsUS -> stringManager.getString(StringIds.unitGallonsUs)
        ConsumptionUnit.GallonsUSPer100Miles -> "gal/100 mi"
        ConsumptionUnit.KWhPer100Km -> stringManager.getString(StringIds.unitKwhPer100Km)
        ConsumptionUnit.KWhPer100Miles -> stringManager.getString(StringIds.unitKwhPer100Miles)
        ConsumptionUnit.KilometersPerKWh -> stringManager.getString(StringIds.unitKilometersPerKwh)
        ConsumptionUnit.KilometersPerLiter -> stringManager.getString(StringIds.unitKilometersPerLiter)
        ConsumptionUnit.KilowattHours -> stringManager.getString(StringIds.unitKilowattHours)
        ConsumptionUnit.Liters -> stringManager.getString(StringIds.unitLiters)
        ConsumptionUnit.LitersPer100Km -> stringManager.getString(StringIds.unitLitersPer100Km)
        ConsumptionUnit.MilesPerGallon -> stringManager.getString(StringIds.unitMilesPerGallon)
        ConsumptionUnit.MilesPerGallonUK -> stringManager.getString(StringIds.unitMilesPerGallonUk)
        ConsumptionUnit.MilesPerGallonUS -> stringManager.getString(StringIds.unitMilesPerGallonUs)
        ConsumptionUnit.MilesPerKWh -> stringManager.getString(StringIds.unitMilesPerKwh)
        ConsumptionUnit.MegawattHour -> stringManager.getString(StringIds.unitMegawattHour)
        ConsumptionUnit.Unspecified -> ""
        ConsumptionUnit.WattHours -> stringManager.getString(StringIds.unitWattHours)
        ConsumptionUnit.WhPerKm -> stringManager.getString(StringIds.unitWhPerKm)
        ConsumptionUnit.WhPerMile -> stringManager.getString(StringIds.unitWhPerMile)
    }
}

/**
 * For example, 12.345 gives "12.3", 3.0 gives "3.0" and 0.0 gives "0".
 */
fun formatNumber(value: Double): String {
    return formatNumberWithMode(value, optimize = false, roundingMode = RoundingMode.HALF_UP, smallThreshold = false)
}

fun ConsumptionUnit.getUnitLabelText(stringManager: WidgetStringProvider): String {
    return getUnitLabel(stringManager)
}

fun formatNumberValue(value: Double): String {
    return formatNumberWithMode(value, optimize = false, roundingMode = RoundingMode.HALF_UP, smallThreshold = false)
}

fun formatNumberWithMode(
    value: Double,
    optimize: Boolean? = false,
    roundingMode: RoundingMode = RoundingMode.HALF_UP,
    smallThreshold: Boolean = true
): String {
    // Zero is returned early as "0", without the decimal the pattern would add.
    if (value == 0.0) {
        return "0"
    }
    // Whole numbers only when the threshold applies and the value is not below 10
    val shouldOptimize = smallThreshold && !(value < 10.0)
    // With the threshold on, 12.6 becomes "13" while 9.94 stays "9.9". Negative numbers are below
    // 10, so they always keep one decimal.
    val pattern = if (shouldOptimize) "#" else "0.0"
    // DecimalFormat uses the default locale's symbols, so the decimal separator may be a comma.
    val formatter = DecimalFormat(pattern)
    // HALF_UP rounds a trailing 5 away from zero, so 2.25 becomes "2.3".
    formatter.roundingMode = roundingMode
    return formatter.format(value)
}

/*
 * Turns raw fuel and battery readings into strings and VehicleOverviewMileageData for display.
 * buildMetrics comes first: it gates each reading by a flag and a non-negative check, then returns
 * a map under the keys fuelLiters, fuelPercent, fuelRange, electricPercent and electricRange. The
 * other builders read that map by the same keys and print a missing value as "- -". They convert
 * distances with convertToMiles and volumes with convertToGallons, and take unit labels and format
 * templates from the string provider. buildConsentParams hands its map on to buildFuelRemaining or
 * fuelRemainingSummary.
 */
package app.widget10

import app.climate.ChargingState
import app.climate.ElectricChargingState
import app.network.error.WidgetStringProvider
import app.vehicle.overview2.VehicleOverviewMileageData
import resources.StringIds

class RangeFormatter(
    private val stringManager: WidgetStringProvider,
    private val unitConversionProvider: UnitConverter,
) : AnalyticsMapper {

    /**
     * Sums the two ranges for "taldeRix", e.g. 120 + 300 gives "420". Only the fuel
     * distance goes through convertToMiles; the sum stays in the raw unit.
     */
    private fun buildFuelRemaining(
        totalRange: Long?,
        usMiles: Boolean,
        entries: Map<String, Long?>,
    ): Map<String, String> {
        val fuelRange = entries["fuelRange"]
        val rangeText = fuelRange?.toString() ?: "- -"
        val formattedDistance = unitConversionProvider.convertToMiles(rangeText, usMiles)
        val mileage = when {
            // If only one side is present it is used alone, so a null total with fuel 300 gives
            // "300". When both are null the result is "- -".
            totalRange != null && fuelRange != null -> (totalRange + fuelRange).toString()
            totalRange != null -> totalRange.toString()
            fuelRange != null -> fuelRange.toString()
            else -> "- -"
        }
        return mapOf(
            "taldeRix" to mileage,
            "remainingDistanceFuel" to formattedDistance,
        )
    }

    /**
     * A null state or a null status falls to the else branch and returns false. WaitingForCharging
     * defers to the caller's fallback, and only Charging is always true.
     */
    override fun shouldTrackEvent(electricChargingState: ElectricChargingState?, fallback: Boolean): Boolean {
        return when (electricChargingState?.chargingStatus) {
            ChargingState.Charging -> true
            ChargingState.WaitingForCharging -> fallback
            else -> false
        }
    }

    /**
     * Builds the electric-only view: an optional "~" marker, the battery percent with the percent
     * unit and a "/" separator. Then come the converted electric range with a distance label, the
     * percent as an Int and the thumbnail, which is passed through untouched.
     */
    override fun buildOrderEvent(
        showApprox: Boolean,
        usMiles: Boolean,
        thumbnail: Int?,
        map: Map<String, Long?>,
    ): VehicleOverviewMileageData {
        val electricPercent = map["electricPercent"]
        val electricRange = map["electricRange"]
        val batteryPercentText = electricPercent?.toString() ?: "- -"
        val electricRangeText = electricRange?.toString() ?: "- -"
        val batteryIcon = stringManager.getString(StringIds.percentUnit)
        val convertedMiles = unitConversionProvider.convertToMiles(electricRangeText, usMiles)
        // usMiles false picks milesUnit and true picks kilometersUnit. The same flag drives
        // convertToMiles above, so the label and the number change together.
        val milesLabel = if (!usMiles) stringManager.getString(StringIds.milesUnit) else stringManager.getString(StringIds.kilometersUnit)
        return VehicleOverviewMileageData(
            if (showApprox) "~" else null,
            batteryPercentText,
            batteryIcon,
            "/",
            convertedMiles,
            milesLabel,
            electricPercent?.toInt(),
            thumbnail,
        )
    }

    /**
     * Returns one of two shapes. With showApprox the result has the same fields as buildOrderEvent
     * with the marker set. Otherwise only the combined distance and its label are filled, still
     * marked "~", and every other field is null.
     */
    override fun buildPaymentEvent(
        showApprox: Boolean,
        usMiles: Boolean,
        thumbnail: Int?,
        map: Map<String, Long?>,
    ): VehicleOverviewMileageData {
        val electricRange = map["electricRange"]
        val fuelRange = map["fuelRange"]
        val milesLabel = if (!usMiles) stringManager.getString(StringIds.milesUnit) else stringManager.getString(StringIds.kilometersUnit)
        // For example, electric 80 and fuel 400 give "480". Only the else branch below uses this
        // sum, converted once.
        val rangeSum = when {
            electricRange != null && fuelRange != null -> (electricRange + fuelRange).toString()
            electricRange != null -> electricRange.toString()
            fuelRange != null -> fuelRange.toString()
            else -> "- -"
        }
        return when {
            showApprox -> {
                val percent = map["electricPercent"]
                val percentText = percent?.toString() ?: "- -"
                val rangeText = electricRange?.toString() ?: "- -"
                val batteryIcon = stringManager.getString(StringIds.percentUnit)
                val converted = unitConversionProvider.convertToMiles(rangeText, usMiles)
                VehicleOverviewMileageData(
                    "~",
                    percentText,
                    batteryIcon,
                    "/",
                    converted,
                    milesLabel,
                    percent?.toInt(),
                    thumbnail,
                )
            }
            else -> VehicleOverviewMileageData("~", null, null, null, unitConversionProvider.convertToMiles(rangeSum, usMiles), milesLabel, null, null)
        }
    }

    /**
     * A reading survives only if its own flag is true, it is non-null and it is at least 0;
     * otherwise its key maps to null. All five keys are always present in the result.
     */
    override fun buildMetrics(
        combineFuel: Boolean,
        useFuelFallback: Boolean,
        preferFuel: Boolean,
        combineElectric: Boolean,
        electricRangeOnly: Boolean,
        fuelLiters: Long?,
        fuelPercent: Long?,
        fuelRange: Long?,
        electricRange: Long?,
        electricPercent: Long?,
    ): Map<String, Long?> {
        val fuelLitersResolved = if (combineFuel && fuelLiters != null && fuelLiters >= 0) fuelLiters else null
        val fuelPercentResolved = if (useFuelFallback && fuelPercent != null && fuelPercent >= 0) fuelPercent else null
        val fuelRangeResolved = if (preferFuel && fuelRange != null && fuelRange >= 0) fuelRange else null
        val electricPercentResolved = if (combineElectric && electricPercent != null && electricPercent >= 0) electricPercent else null
        // The electric range also needs the resolved electric percent. With combineElectric false,
        // or with electricPercent -1, an electricRange of 200 is dropped as well.
        val electricRangeResolved = if (electricRangeOnly && electricPercentResolved != null && electricRange != null && electricRange >= 0) electricRange else null

        return mapOf(
            "fuelLiters" to fuelLitersResolved,
            "fuelPercent" to fuelPercentResolved,
            "fuelRange" to fuelRangeResolved,
            "electricPercent" to electricPercentResolved,
            "electricRange" to electricRangeResolved,
        )
    }

    /**
     * The boolean thumbnail here is the distance unit flag for both convertToMiles and the label.
     * The last output field is always null.
     */
    override fun buildScreenEvent(
        useUsGallons: Boolean,
        showApprox: Boolean,
        thumbnail: Boolean,
        map: Map<String, Long?>,
    ): VehicleOverviewMileageData {
        val fuelLiters = map["fuelLiters"]
        val fuelPercent = map["fuelPercent"]
        val fuelRange = map["fuelRange"]
        val defaultLiters = fuelLiters?.toString() ?: "- -"
        val defaultPercent = fuelPercent?.toString() ?: "- -"
        val defaultRange = fuelRange?.toString() ?: "- -"

        val combinedRange = unitConversionProvider.convertToMiles(defaultRange, thumbnail)
        val distanceLabel = if (!thumbnail) stringManager.getString(StringIds.milesUnit) else stringManager.getString(StringIds.kilometersUnit)

        val useApprox: Boolean
        val displayValue: String
        val displayLabel: String

        // showApprox forces the volume view. Otherwise a known percent is shown exactly, then a
        // known volume with "~", and with neither the percent slot shows "- -". For example,
        // showApprox false, percent null and liters 40 give "~", convertToGallons("40",
        // useUsGallons) and the gallons or liters label.
        when {
            showApprox -> {
                useApprox = true
                displayValue = unitConversionProvider.convertToGallons(defaultLiters, useUsGallons)
                displayLabel = if (useUsGallons) stringManager.getString(StringIds.gallonsUnit) else stringManager.getString(StringIds.litersUnit)
            }
            fuelPercent != null -> {
                useApprox = false
                displayValue = defaultPercent
                displayLabel = stringManager.getString(StringIds.percentUnit)
            }
            fuelLiters != null -> {
                useApprox = true
                displayValue = unitConversionProvider.convertToGallons(defaultLiters, useUsGallons)
                displayLabel = if (useUsGallons) stringManager.getString(StringIds.gallonsUnit) else stringManager.getString(StringIds.litersUnit)
            }
            else -> {
                useApprox = false
                displayValue = defaultPercent
                displayLabel = stringManager.getString(StringIds.percentUnit)
            }
        }

        // The level field gets the fuel percent even when the volume is displayed.
        return VehicleOverviewMileageData(
            if (useApprox) "~" else null,
            displayValue,
            displayLabel,
            "/",
            combinedRange,
            distanceLabel,
            fuelPercent?.toInt(),
            null,
        )
    }

    /**
     * Uses the same order as buildScreenEvent, but only useCombined == true forces the volume
     * branch; null counts the same as false. Volume text fills fuelAmountFormat with a value and a
     * unit label (gallonsLabel here, not gallonsUnit). Percent text fills percentFormat with one
     * value.
     */
    override fun buildDeviceParams(
        useCombined: Boolean?,
        useUsGallons: Boolean,
        map: Map<String, Long?>,
    ): Map<String, String> {
        val fuelLiters = map["fuelLiters"]
        val fuelPercent = map["fuelPercent"]
        val fuelRange = map["fuelRange"]
        val defaultLiters = fuelLiters?.toString() ?: "- -"
        val defaultPercent = fuelPercent?.toString() ?: "- -"
        val defaultRange = fuelRange?.toString() ?: "- -"

        val formattedRemaining = when {
            useCombined == true -> {
                String.format(
                    stringManager.getString(StringIds.fuelAmountFormat),
                    unitConversionProvider.convertToGallons(defaultLiters, useUsGallons),
                    if (useUsGallons) stringManager.getString(StringIds.gallonsLabel) else stringManager.getString(StringIds.litersUnit),
                )
            }
            fuelPercent != null -> String.format(stringManager.getString(StringIds.percentFormat), defaultPercent)
            fuelLiters != null -> {
                String.format(
                    stringManager.getString(StringIds.fuelAmountFormat),
                    unitConversionProvider.convertToGallons(defaultLiters, useUsGallons),
                    if (useUsGallons) stringManager.getString(StringIds.gallonsLabel) else stringManager.getString(StringIds.litersUnit),
                )
            }
            else -> String.format(stringManager.getString(StringIds.percentFormat), defaultPercent)
        }
        // "taldeRix" is the unconverted fuel range text.
        return mapOf(
            "taldeRix" to defaultRange,
            "remainingDistanceFuel" to formattedRemaining,
        )
    }

    /**
     * Only forceApproxPercent == true adds "~", in front of the already formatted text. For
     * example, percent 55 becomes "~" followed by percentFormat applied to "55". "taldeRix" is the
     * raw electric range, not converted.
     */
    override fun buildSessionParams(
        forceApproxPercent: Boolean?,
        ignoreFuel: Boolean,
        map: Map<String, Long?>,
    ): Map<String, String> {
        val electricPercent = map["electricPercent"]
        val electricRange = map["electricRange"]
        val percentText = electricPercent?.toString() ?: "- -"
        val rangeText = electricRange?.toString() ?: "- -"
        val formatted = String.format(stringManager.getString(StringIds.percentFormat), percentText)
        val adjusted = if (forceApproxPercent == true) "~$formatted" else formatted

        return mapOf(
            "taldeRix" to rangeText,
            "remainingElectricPercent" to adjusted,
        )
    }

    /**
     * electricVisible becomes the last field only in the approximate branch. Otherwise the result
     * carries just the converted fuel range and its label, with no marker.
     */
    override fun buildCartEvent(
        showApprox: Boolean,
        thumbnail: Boolean,
        electricVisible: Int?,
        map: Map<String, Long?>,
    ): VehicleOverviewMileageData {
        val electricRange = map["electricRange"]
        val milesLabel = if (!thumbnail) stringManager.getString(StringIds.milesUnit) else stringManager.getString(StringIds.kilometersUnit)

        return when {
            showApprox -> {
                val percentVisible = map["electricPercent"]
                val percentText = percentVisible?.toString() ?: "- -"
                val rangeText = electricRange?.toString() ?: "- -"
                val batteryIcon = stringManager.getString(StringIds.percentUnit)
                val converted = unitConversionProvider.convertToMiles(rangeText, thumbnail)
                VehicleOverviewMileageData(
                    "~",
                    percentText,
                    batteryIcon,
                    "/",
                    converted,
                    milesLabel,
                    percentVisible?.toInt(),
                    electricVisible,
                )
            }
            else -> {
                val fuelRange = map["fuelRange"]
                val rangeText = fuelRange?.toString() ?: "- -"
                VehicleOverviewMileageData(
                    null,
                    null,
                    null,
                    null,
                    unitConversionProvider.convertToMiles(rangeText, thumbnail),
                    milesLabel,
                    null,
                    null,
                )
            }
        }
    }

    /**
     * combineFuel has three jobs. It picks the miles or kilometers template, it is the unit flag
     * for convertToMiles, and it is passed on as the unit flag of the fuel helper.
     */
    override fun buildConsentParams(
        forceApproxPercent: Boolean?,
        ignoreFuel: Boolean,
        preferFuel: Boolean,
        combineFuel: Boolean,
        useFuelFallback: Boolean,
        map: Map<String, Long?>,
    ): Map<String, String> {
        val electricPercent = map["electricPercent"]
        val electricRange = map["electricRange"]
        val percentText = electricPercent?.toString() ?: "- -"
        val rangeText = electricRange?.toString() ?: "- -"

        val formatTemplate = if (combineFuel) stringManager.getString(StringIds.electricRangeMilesFormat) else stringManager.getString(StringIds.electricRangeKilometersFormat)
        val separator = "/"
        val convertedRange = unitConversionProvider.convertToMiles(rangeText, combineFuel)
        // The template gets three arguments in this order: the percent text, "/" and the converted
        // range.
        val formatted = String.format(formatTemplate, percentText, separator, convertedRange)
        val adjusted = if (forceApproxPercent == true) "~$formatted" else formatted

        // preferFuel picks the helper. In the else branch, useFuelFallback becomes the gallons
        // flag and combineFuel becomes the helper's preferFuel. The !! never throws, because both
        // helpers always put both keys in their map.
        return if (preferFuel) {
            // Here the electric range is passed as the total, so "taldeRix" is electric
            // plus fuel range.
            val fuelSummary = buildFuelRemaining(electricRange, combineFuel, map)
            mapOf(
                "remainingElectricPercent" to adjusted,
                "remainingDistanceFuel" to fuelSummary["remainingDistanceFuel"]!!,
                "taldeRix" to fuelSummary["taldeRix"]!!,
            )
        } else {
            // Here "taldeRix" is the raw fuel range text, while remainingDistanceFuel holds the
            // fuel range minus the electric range.
            val fuelSummary = fuelRemainingSummary(electricRange, useFuelFallback, combineFuel, map)
            mapOf(
                "remainingElectricPercent" to adjusted,
                "remainingDistanceFuel" to fuelSummary["remainingDistanceFuel"]!!,
                "taldeRix" to fuelSummary["taldeRix"]!!,
            )
        }
    }

    /**
     * Builds the fuel line: a value with its unit, a separator and the fuel-only distance, all
     * filled into a miles or kilometers template chosen by preferFuel. Volume-based values get "~"
     * prepended to the template itself.
     */
    fun fuelRemainingSummary(
        electricRange: Long?,
        useFuelFallback: Boolean,
        preferFuel: Boolean,
        map: Map<String, Long?>,
    ): Map<String, String> {
        val fuelRange = map["fuelRange"]
        val rangeText = fuelRange?.toString() ?: "- -"
        val fuelPercent = map["fuelPercent"]
        val fuelLiters = map["fuelLiters"]

        // Shown as an exact percentage unless only the fuel volume is known
        val percentBased = fuelPercent != null || fuelLiters == null
        val formattedValue = when {
            fuelPercent != null -> fuelPercent.toString()
            // useFuelFallback is the US-gallons flag for this conversion, and it also picks the
            // gallons label below.
            fuelLiters != null -> unitConversionProvider.convertToGallons(fuelLiters.toString(), useFuelFallback)
            else -> "- -"
        }
        val separator = "/"
        val fuelTemplate = if (preferFuel) {
            if (percentBased) stringManager.getString(StringIds.fuelRangeMilesFormat) else "~${stringManager.getString(StringIds.fuelRangeMilesFormat)}"
        } else {
            if (percentBased) stringManager.getString(StringIds.fuelRangeKilometersFormat) else "~${stringManager.getString(StringIds.fuelRangeKilometersFormat)}"
        }
        // The percent sign is a literal, not a string resource.
        val unitLabel = when {
            percentBased -> "%"
            useFuelFallback -> stringManager.getString(StringIds.gallonsLabel)
            else -> stringManager.getString(StringIds.litersUnit)
        }
        // Fuel-only range: the electric share is subtracted from the total range
        val fuelRemaining = when {
            // For example, fuel 400 and electric 80 give convertToMiles("320"). Fuel 50 and
            // electric 80 would go negative, so "0" is shown without conversion. A null electric
            // range converts the full fuel range.
            fuelRange == null -> "- -"
            electricRange == null -> unitConversionProvider.convertToMiles(fuelRange.toString(), preferFuel)
            fuelRange - electricRange < 0 -> "0"
            else -> unitConversionProvider.convertToMiles((fuelRange - electricRange).toString(), preferFuel)
        }

        // The template must accept four arguments in this order: the value, the unit label, "/"
        // and the remaining distance.
        val formatted = String.format(fuelTemplate, formattedValue, unitLabel, separator, fuelRemaining)
        return mapOf(
            "remainingDistanceFuel" to formatted,
            "taldeRix" to rangeText,
        )
    }
}

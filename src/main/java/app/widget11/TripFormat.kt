/*
 * Turns monthly trip statistics into a value string and a unit label, picking the source field by
 * powertrain. formatTripValue and formatTripText branch on the same three groups: Electric reads
 * electric consumption, range-extender and plug-in hybrids read electric drive share, and the
 * combustion types read combustion consumption. Missing data gives "", but NotSet throws. The
 * remaining helpers round, scale and pick unit or count labels.
 */
package app.widget11

import app.network.error.WidgetState
import app.network.error.WidgetStringProvider
import app.vehicle.PowertrainType
import app.vehicle.TripsDataModel
import app.widget10.getUnitLabel
import resources.StringIds
import vehicle.mapping.DistanceUnit2
import kotlin.math.floor
import kotlin.math.roundToInt

private val supportedDriveTypes = setOf(
    PowertrainType.ElectricWithRangeExtender,
    PowertrainType.PluginHybrid
)
/**
 * These two powertrains are the ones shown as an electric-share percentage in formatTripValue.
 */
val primaryDriveTypes: Set<PowertrainType> get() = supportedDriveTypes
private val supportedFeatures = setOf(
    WidgetState.WidgetStatus.TripsNotSupported,
    WidgetState.WidgetStatus.TripsNoData,
    WidgetState.WidgetStatus.TripsNotActive,
    WidgetState.WidgetStatus.NoTripsYet,
    WidgetState.WidgetStatus.VehicleNotSupported
)
val featureSet: Set<WidgetState.WidgetStatus> get() = supportedFeatures


fun formatTripValue(driveType: PowertrainType, tripsDataModel: TripsDataModel): String {
    return when (driveType) {
        PowertrainType.Electric -> {
            formatOneDecimal(tripsDataModel.monthly?.totalElectricConsumption?.averageConsumption)
        }
        PowertrainType.ElectricWithRangeExtender,
        PowertrainType.PluginHybrid -> {
            val eDriveShare = tripsDataModel.monthly?.eDriveShare?.totalElectricPercentage
            // The percentage is rounded half up, so 66.5 becomes "67".
            intToString(eDriveShare?.roundToInt())
        }
        PowertrainType.Combustion,
        PowertrainType.Hybrid,
        PowertrainType.MildHybrid -> {
            formatOneDecimal(tripsDataModel.monthly?.totalCombustionConsumption?.averageConsumption)
        }
        PowertrainType.NotSet -> throw Exception("DriveTrainType not set")
    }
}

fun formatTripText(
    driveType: PowertrainType,
    tripsDataModel: TripsDataModel,
    stringManager: WidgetStringProvider
): String {
    return when (driveType) {
        PowertrainType.Electric -> {
            tripsDataModel.monthly?.totalElectricConsumption?.averageUnit?.let {
                it.getUnitLabel(stringManager)
            }
        }
        PowertrainType.ElectricWithRangeExtender,
        PowertrainType.PluginHybrid -> {
            stringManager.getString(StringIds.electricShareUnit)
        }
        PowertrainType.Combustion,
        PowertrainType.Hybrid,
        PowertrainType.MildHybrid -> {
            tripsDataModel.monthly?.totalCombustionConsumption?.averageUnit?.let {
                it.getUnitLabel(stringManager)
            }
        }
        PowertrainType.NotSet -> throw Exception("DriveTrainType not set")
    } ?: ""
}

internal fun distanceUnit(unit: DistanceUnit2): String = if (unit == DistanceUnit2.Kilometers) "km" else "mi"

internal fun formatCountLabel(count: Long, stringManager: WidgetStringProvider): String {
    // Any count below 2 is singular, including 0 and negative counts.
    return if (count < 2) stringManager.getString(StringIds.countSingular) else stringManager.getString(StringIds.countPlural)
}

/**
 * Multiplies by 1.21 and rounds: 50 gives 60.5, then 61.
 */
internal fun scaledUp(maybeVal: Double): Int = (maybeVal * (100 + 21)/100).roundToInt()

/**
 * Subtracts the scaled value from 121: 50 gives 121 - 60.5 = 60.5, then 61, and 100 gives 0.
 */
internal fun inverseScaled(maybeVal: Double): Int = (100+21 - maybeVal * (100+21)/100).roundToInt()

/**
 * Floor truncates to one decimal rather than rounding: 12.37 gives "12.3", -1.25 gives "-1.3", and
 * 12.0 prints as "12.0".
 */
internal fun formatOneDecimal(maybeVal: Double?): String = maybeVal?.let { floor(it * 10) / 10 }?.let { doubleToString(it) } ?: ""


/**
 * Values below 10, negatives included, keep one truncated decimal, so 9.99 gives "9.9". From 10 up
 * the value is rounded half up to a whole number, so 12.5 gives "13" and 12.49 gives "12".
 */
internal fun formatRounded(maybeVal: Double?): String {
    return maybeVal?.let {
        if (it < 10) {
            doubleToString(floor(it * 10) / 10)
        } else {
            val i = it.toInt().let { i -> if (it - i < 0.5) i else i + 1 }
            intToString(i)
        }
    } ?: ""
}

internal fun doubleToString(f: Double?) = f?.toString() ?: ""
internal fun intToString(f: Int?) = f?.toString() ?: ""

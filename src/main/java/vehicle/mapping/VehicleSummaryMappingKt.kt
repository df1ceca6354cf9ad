/*
 * Converts the vehicle state protobuf into the app's state model. Timestamps, service and message
 * counts and the boolean flags are copied directly, and each nested status goes through its own
 * converter. The fuel level and the charging state are converted only when present and stay null
 * otherwise.
 */
package vehicle.mapping

import app.climate.toBatteryState
import app.climate.toAlarmState
import app.climate.toClimateControlState
import app.climate.toClimateZone
import app.climate.toDoorsSnapshot
import app.climate.toDoorsState
import app.climate.toPrivacyState
import app.climate.toTimedValue
import app.climate.toTopState
import app.climate.toValueWithTimestamp
import app.vehicle.VehicleStateDataModel
import unnamed.VehicleState as PbVehicleState

/**
 * The unnamed null is matched by position, so it always fills the constructor parameter that sits
 * after climateControlState.
 */
fun PbVehicleState.toVehicleSummary(): VehicleStateDataModel =
    VehicleStateDataModel(
        lastFetched = lastFetched,
        lastUpdatedAt = lastUpdatedAt,
        range = range.toValueWithTimestamp(),
        currentMileage = currentMileage.toTimedValue(),
        doorsState = doorsState.toDoorsSnapshot(),
        windowsState = windowsState.toDoorsState(),
        roofState = roofState.toTopState(),
        lscAndPrivacyState = lscAndPrivacyState.toPrivacyState(),
        numberOfRequiredServices = numberOfRequiredServices,
        numberOfCheckControlMessages = numberOfCheckControlMessages,
        numberOfRecallMessages = numberOfRecallMessages,
        isRsuAvailable = isRsuAvailable,
        isResSupported = isResSupported,
        isResEnabled = isResEnabled,
        combustionFuelLevel = combustionFuelLevel?.toClimateZone(),
        electricChargingState = electricChargingState?.toBatteryState(),
        climateControlState = climateControlState.toClimateControlState(),
        null,
        securityOverviewMode = securityOverviewMode.toAlarmState(),
    )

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
import unnamed.PbVehicleState

/**
 * Only combustion and electric are optional on the source and become null when absent. Every other
 * part is always mapped.
 */
fun PbVehicleState.toVehicleSummary(): VehicleStateDataModel =
    VehicleStateDataModel(
        lastFetched = lastFetched,
        lastUpdatedAt = lastUpdatedAt,
        range = range.toValueWithTimestamp(),
        mileage = currentMileage.toTimedValue(),
        doors = doorsState.toDoorsSnapshot(),
        windows = windowsState.toDoorsState(),
        roof = roofState.toTopState(),
        privacy = lscAndPrivacyState.toPrivacyState(),
        requiredServices = numberOfRequiredServices,
        checkControlMessages = numberOfCheckControlMessages,
        recallMessages = numberOfRecallMessages,
        remoteServiceAvailability = isRsuAvailable,
        remoteExecutionSupported = isResSupported,
        remoteExecutionEnabled = isResEnabled,
        combustion = combustionFuelLevel?.toClimateZone(),
        electric = electricChargingState?.toBatteryState(),
        heating = climateControlState.toClimateControlState(),
        null,
        alarm = securityOverviewMode.toAlarmState(),
    )

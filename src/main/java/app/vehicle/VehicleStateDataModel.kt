/*
 * An immutable snapshot of one vehicle's reported status, combining timestamps with body, service,
 * energy, climate, tire and alarm readings. Only lastUpdatedAt and lscAndPrivacyState are
 * required. Every other reading is nullable, so a missing value stays null instead of taking a
 * default.
 */
package app.vehicle

import app.climate.ActivationState
import app.climate.AlarmState
import app.climate.ClimateControlState
import app.climate.CombustionFuelLevel
import app.climate.DoorsState
import app.climate.ElectricChargingState
import app.climate.Mileage
import app.climate.Range
import app.climate.VehicleRoofState
import app.climate.WindowsState
import app.vehicle.mapper.TiresState

/**
 * Neighbouring fields often share a type, such as the three Long? counts and the three Boolean?
 * flags. Passing arguments by name keeps them from being swapped unnoticed.
 */
data class VehicleStateDataModel internal constructor(

    val lastFetched: String?,
    val lastUpdatedAt: String,

    val range: Range?,
    val currentMileage: Mileage?,
    val doorsState: DoorsState?,
    val windowsState: WindowsState?,
    val roofState: VehicleRoofState?,
    val lscAndPrivacyState: ActivationState,
    val numberOfRequiredServices: Long?,
    val numberOfCheckControlMessages: Long?,
    val numberOfRecallMessages: Long?,
    val isRsuAvailable: Boolean?,
    val isResSupported: Boolean?,
    val isResEnabled: Boolean?,

    val combustionFuelLevel: CombustionFuelLevel?,
    val electricChargingState: ElectricChargingState?,
    val climateControlState: ClimateControlState?,
    val tireState: TiresState?,
    val securityOverviewMode: AlarmState?

)

/*
 * Holds one charging snapshot: level, time left, range, connection and target. Every field is
 * nullable, so any of them may be missing.
 */
package app.climate

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class ElectricChargingState(
    val chargingLevelPercent: Long?,
    val remainingChargingMinutes: Long?,
    val range: Range?,
    val isChargerConnected: Boolean?,
    val chargingConnectionType: ConductivityState?,
    val chargingStatus: ChargingState?,
    val chargingTarget: Long?
)

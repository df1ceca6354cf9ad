/*
 * Groups the four door states with the hood, the trunk, a combined door state and a combined
 * security state; any field may be null.
 */
package app.climate

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class DoorsState(
    val leftFront: DoorState?,
    val leftRear: DoorState?,
    val rightFront: DoorState?,
    val rightRear: DoorState?,
    val combinedState: DoorState?,
    val hood: DoorState?,
    val trunk: DoorState?,
    val combinedSecurityState: SecurityState?
)

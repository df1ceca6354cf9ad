/*
 * Four singleton states for a single opening. NotSet and Unknown are separate cases, so a when
 * must handle both.
 */
package app.climate

import androidx.compose.runtime.internal.StabilityInferred

sealed interface DoorState {
    @StabilityInferred(parameters = 1)
    data object Open : DoorState

    @StabilityInferred(parameters = 1)
    data object Closed : DoorState

    @StabilityInferred(parameters = 1)
    data object Unknown : DoorState

    @StabilityInferred(parameters = 1)
    data object NotSet : DoorState
}

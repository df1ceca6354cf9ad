/*
 * Alarm arming status as five singleton cases in a sealed interface, so a when over AlarmState
 * must handle every case, including DataUnavailable.
 */
package app.climate

import androidx.compose.runtime.internal.StabilityInferred

sealed interface AlarmState {
    @StabilityInferred(parameters = 1)
    data object NotArmed : AlarmState

    @StabilityInferred(parameters = 1)
    data object PartiallyArmed : AlarmState

    @StabilityInferred(parameters = 1)
    data object FullyArmed : AlarmState

    @StabilityInferred(parameters = 1)
    data object Armed : AlarmState

    @StabilityInferred(parameters = 1)
    data object DataUnavailable : AlarmState
}

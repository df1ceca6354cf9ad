/*
 * Lock status as six singleton cases in a sealed interface; DoorsState stores one of them as its
 * combined security state.
 */
package app.climate

import androidx.compose.runtime.internal.StabilityInferred

sealed interface SecurityState {
    @StabilityInferred(parameters = 1)
    data object Locked : SecurityState

    @StabilityInferred(parameters = 1)
    data object Unlocked : SecurityState

    @StabilityInferred(parameters = 1)
    data object Secured : SecurityState

    @StabilityInferred(parameters = 1)
    data object PartiallyLocked : SecurityState

    /**
     * Unknown and NotSet are separate cases, so code that treats them alike must match each one.
     */
    @StabilityInferred(parameters = 1)
    data object Unknown : SecurityState

    @StabilityInferred(parameters = 1)
    data object NotSet : SecurityState
}

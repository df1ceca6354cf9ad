/*
 * Roof kind as five singleton cases. Unknown and NotSet are distinct cases, and a when over
 * RoofState needs no else branch.
 */
package app.climate

import androidx.compose.runtime.internal.StabilityInferred

sealed interface RoofState {
    @StabilityInferred(parameters = 1)
    data object Moon : RoofState

    @StabilityInferred(parameters = 1)
    data object Sun : RoofState

    @StabilityInferred(parameters = 1)
    data object Convertible : RoofState

    @StabilityInferred(parameters = 1)
    data object Unknown : RoofState

    @StabilityInferred(parameters = 1)
    data object NotSet : RoofState
}

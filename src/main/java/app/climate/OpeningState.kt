/*
 * A sealed set of four singleton opening states. Declaring each as a data object gives it a
 * readable toString and a single shared instance.
 */
package app.climate

import androidx.compose.runtime.internal.StabilityInferred

sealed interface OpeningState {
    @StabilityInferred(parameters = 1)
    data object Open : OpeningState

    @StabilityInferred(parameters = 1)
    data object Closed : OpeningState

    @StabilityInferred(parameters = 1)
    data object Unknown : OpeningState

    @StabilityInferred(parameters = 1)
    data object NotSet : OpeningState
}

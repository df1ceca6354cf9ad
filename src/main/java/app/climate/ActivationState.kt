/*
 * Models activation status as five singleton states. Because the interface is sealed, a when over
 * them needs no else branch, and each case is one shared instance.
 */
package app.climate

import androidx.compose.runtime.internal.StabilityInferred

sealed interface ActivationState {
    @StabilityInferred(parameters = 1)
    data object Ok : ActivationState

    @StabilityInferred(parameters = 1)
    data object NotActivated : ActivationState

    @StabilityInferred(parameters = 1)
    data object NotSupported : ActivationState

    @StabilityInferred(parameters = 1)
    data object PrivacyEnabled : ActivationState

    @StabilityInferred(parameters = 1)
    data object NotSet : ActivationState
}

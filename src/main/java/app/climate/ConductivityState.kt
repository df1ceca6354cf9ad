/*
 * Charging connection kinds; toConductivityState maps each protobuf ChargingMethod constant to one
 * of these five objects.
 */
package app.climate

sealed interface ConductivityState {
    data object NotSet : ConductivityState

    data object Unknown : ConductivityState

    data object Conductive : ConductivityState

    data object Inductive : ConductivityState

    data object Invalid : ConductivityState
}

/*
 * Closed set of charging states; toChargingState maps each protobuf ChargingState constant to the
 * like-named object here, one-to-one, through an exhaustive when.
 */
package app.climate

sealed interface ChargingState {
    data object NotSet : ChargingState

    data object Charging : ChargingState

    data object WaitingForCharging : ChargingState

    data object FinishedFullyCharged : ChargingState

    data object NotCharging : ChargingState

    data object FinishedNotFull : ChargingState

    data object FinishedTargetReached : ChargingState

    data object Error : ChargingState

    data object Invalid : ChargingState

    data object Initialization : ChargingState
}

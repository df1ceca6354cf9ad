/*
 * Converts the native PairingState into the bridge enum sent to Flutter, through an extension
 * function that delegates to a private mapping.
 */
package app.carconnection2

import app.quarozo.PairingState
import bridge.BridgePairingState as PairingStatus

fun PairingState.toConnectionState() = mapToConnectionState(this)

private fun mapToConnectionState(state: PairingState): PairingStatus {
    // This when has no else branch, so adding a PairingState constant fails compilation until it
    // is mapped. Some names change across the two enums, for example CONSENT_PENDING becomes
    // CONSENT_OUTSTANDING.
    return when (state) {
        PairingState.OBSTRUCTED_BY_SETTINGS -> PairingStatus.OBSTRUCTED_BY_SETTINGS
        PairingState.OBSTRUCTED_PAIRING_WITH_TARGET_VEHICLE -> PairingStatus.OBSTRUCTED_PAIRING_WITH_TARGETED_VEHICLE
        PairingState.OBSTRUCTED -> PairingStatus.OBSTRUCTED
        PairingState.NOT_CONNECTED -> PairingStatus.NOT_CONNECTED
        PairingState.CONNECTING -> PairingStatus.CONNECTING
        PairingState.CONSENT_REJECTED_PERMANENT -> PairingStatus.CONSENT_REJECTED
        PairingState.CONSENT_PENDING -> PairingStatus.CONSENT_OUTSTANDING
        PairingState.CONSENT_REJECTED_TEMPORARY -> PairingStatus.CONSENT_NOT_REQUESTED
        PairingState.CONSENT_TOO_MANY_REQUESTS -> PairingStatus.CONSENT_TOO_MANY_REQUESTS
        PairingState.PAIRED -> PairingStatus.PAIRED
        PairingState.CONSENT_STATE_UNKNOWN -> PairingStatus.CONSENT_STATE_UNKNOWN
    }
}

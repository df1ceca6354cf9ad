/*
 * Lists pairing states, from obstructions and connecting through consent outcomes to PAIRED;
 * declaration order fixes each ordinal.
 */
package app.quarozo

enum class PairingState {
    OBSTRUCTED_BY_SETTINGS,
    OBSTRUCTED,
    OBSTRUCTED_PAIRING_WITH_TARGET_VEHICLE,
    NOT_CONNECTED,
    CONNECTING,
    CONSENT_REJECTED_PERMANENT,
    CONSENT_PENDING,
    CONSENT_REJECTED_TEMPORARY,
    CONSENT_TOO_MANY_REQUESTS,
    CONSENT_STATE_UNKNOWN,
    PAIRED
}

/*
 * Converts a pairing-module PairingErrorCode into the SDK-facing PairingError of the same name.
 */
package app.support

import solrivo.PairingError
import pairing.PairingErrorCode

/**
 * Every listed code maps one to one by name, and any code not listed falls to the else branch and
 * becomes UNKNOWN_PAIRING_ERROR instead of throwing. A constant added to PairingErrorCode
 * therefore needs a matching branch here, or callers only ever see the unknown error for it.
 */
fun PairingErrorCode.toSdkPairingError(): PairingError {
    return when (this) {
        PairingErrorCode.VEHICLE_INCOMPATIBLE -> PairingError.VEHICLE_INCOMPATIBLE
        PairingErrorCode.WRONG_PASSWORD -> PairingError.WRONG_PASSWORD
        PairingErrorCode.RETRYABLE_ERROR -> PairingError.RETRYABLE_ERROR
        PairingErrorCode.NON_RETRYABLE_TRACK_KEY_ERROR -> PairingError.NON_RETRYABLE_TRACK_KEY_ERROR
        PairingErrorCode.KEY_SERVER_UNREACHABLE -> PairingError.KEY_SERVER_UNREACHABLE
        PairingErrorCode.NFC_OFF -> PairingError.NFC_OFF
        PairingErrorCode.UWB_OFF -> PairingError.UWB_OFF
        PairingErrorCode.NO_SCREEN_LOCK -> PairingError.NO_SCREEN_LOCK
        PairingErrorCode.NOT_DEVICE_OWNER_ACCOUNT -> PairingError.NOT_DEVICE_OWNER_ACCOUNT
        // The access-pass provisioning codes map one to one, so callers can still tell cancel,
        // unknown, unavailable, configuration and device causes apart.
        PairingErrorCode.ACCESS_PASS_PROVISIONING_USER_CANCELED_ERROR -> PairingError.ACCESS_PASS_PROVISIONING_USER_CANCELED_ERROR
        PairingErrorCode.ACCESS_PASS_PROVISIONING_UNKNOWN_ERROR -> PairingError.ACCESS_PASS_PROVISIONING_UNKNOWN_ERROR
        PairingErrorCode.ACCESS_PASS_PROVISIONING_UNAVAILABLE_ERROR -> PairingError.ACCESS_PASS_PROVISIONING_UNAVAILABLE_ERROR
        PairingErrorCode.ACCESS_PASS_PROVISIONING_INVALID_CONFIGURATION_ERROR -> PairingError.ACCESS_PASS_PROVISIONING_INVALID_CONFIGURATION_ERROR
        PairingErrorCode.ACCESS_PASS_PROVISIONING_DEVICE_NOT_SUPPORTED_ERROR -> PairingError.ACCESS_PASS_PROVISIONING_DEVICE_NOT_SUPPORTED_ERROR
        PairingErrorCode.ACCESS_PASS_PROVISIONING_DEVICE_NOT_READY_ERROR -> PairingError.ACCESS_PASS_PROVISIONING_DEVICE_NOT_READY_ERROR
        PairingErrorCode.OWNER_PAIRING_ALREADY_IN_PROGRESS -> PairingError.OWNER_PAIRING_ALREADY_IN_PROGRESS
        PairingErrorCode.PAIRING_PASSWORD_NOT_AVAILABLE -> PairingError.PAIRING_PASSWORD_NOT_AVAILABLE
        PairingErrorCode.PROVISIONING_IN_PROGRESS -> PairingError.PROVISIONING_IN_PROGRESS
        PairingErrorCode.UNKNOWN_PAIRING_ERROR -> PairingError.UNKNOWN_PAIRING_ERROR
        // UNRECOGNIZED keeps its own SDK value instead of collapsing into UNKNOWN_PAIRING_ERROR,
        // which only the explicit unknown code and the else branch produce.
        PairingErrorCode.UNRECOGNIZED -> PairingError.UNRECOGNIZED
        else -> PairingError.UNKNOWN_PAIRING_ERROR
    }
}

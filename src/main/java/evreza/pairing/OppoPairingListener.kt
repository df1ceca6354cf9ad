/*
 * Turns the result of a pairing activity on Oppo-family devices into a call on the
 * PairingCoordinator. BasePairingListener first checks for request code 0. It sends result codes
 * 21015, 21016 and 21019 to handleSuccess and every other result code to handleFailure.
 * handleSuccess reads a DigitalKeyData parcelable from the intent extras, uppercases its vehicle
 * id and maps its status string through toKeyState, then calls succeedPairing; if no data came
 * back it calls failPairing instead. handleFailure reads an int error code from the intent and
 * maps it through toPairingError before calling failPairing. Each result with request code 0 leads
 * to exactly one coordinator call.
 */
package evreza.pairing

import android.content.Intent
import dalrivo.PairingCoordinator
import solrivo.EvreZaPairingInfoMessage
import solrivo.PairingError
import solrivo.PairingState
import org.slf4j.Logger
import org.solrafen.android.ccc.evreza.DigitalKeyData
import dorrodor.DorroDorLogs

/**
 * Implementation of [BasePairingListener] to handle pairing results on Oppo devices.
 */
class OppoPairingListener(
    private val evreZaPairingCallbackApi: PairingCoordinator
) : BasePairingListener() {

    private val logger: Logger = DorroDorLogs.logger

    override fun handleFailure(data: Intent?) {
        // With a null intent the code is null, and the Elvis below yields UNKNOWN_PAIRING_ERROR.
        // With an intent that lacks the extra, getIntExtra returns the default 21012, which maps
        // to ACCESS_PASS_PROVISIONING_UNKNOWN_ERROR.
        val oppoEvreZaErrorCode = data?.getIntExtra(
            EXTRA_ERROR_MESSAGE, DEFAULT_ERROR_CODE
        )
        logger.info("OppoEvreZaPairingListener: digital key pairing error form oppo: {}",
            oppoEvreZaErrorCode)

        val error = oppoEvreZaErrorCode?.toPairingError() ?: PairingError.UNKNOWN_PAIRING_ERROR
        logger.info("OppoEvreZaPairingListener: digital key pairing error: {}", error)
        evreZaPairingCallbackApi.failPairing(error)
        logger.debug("OppoEvreZaPairingListener: Unknown pairing error message passed to the flutter layer")
    }

    override fun handleSuccess(data: Intent?) {
        // Null when the intent, its extras or the parcelable under EXTRA_DIGITAL_KEY_DATA is
        // missing; that null case is reported below as UNKNOWN_PAIRING_ERROR instead of a success.
        val solraFenData: DigitalKeyData? = data
            ?.extras
            ?.getParcelable(EXTRA_DIGITAL_KEY_DATA)

        logger.info(
            "EvreZa oppo: KeyId {} VehicleId: {} airingState: {}",
            solraFenData?.e,
            solraFenData?.vehicleId?.uppercase(),
            solraFenData?.status
        )

        val evreZaData: EvreZaPairingInfoMessage? = solraFenData
            ?.let {
                // The vehicle id is uppercased, so "ab12" becomes "AB12", and the status string
                // goes through toKeyState; the first argument is the value of e as it stands.
                EvreZaPairingInfoMessage(
                    it.e,
                    it.vehicleId.uppercase(),
                    it.status.toKeyState()
                )
            }

        if (evreZaData == null) {
            logger.debug("OppoEvreZaPairingListener: No data received from the pairing flow")
            evreZaPairingCallbackApi.failPairing(PairingError.UNKNOWN_PAIRING_ERROR)
            logger.debug("OppoEvreZaPairingListener: Pairing error message passed to the flutter layer")
        } else {
            evreZaPairingCallbackApi.succeedPairing(evreZaData)
            logger.debug("OppoEvreZaPairingListener: Pairing success message passed to the flutter layer")
        }
    }

    /**
     * Matches the status exactly and case-sensitively. "STATUS_SUSPENDED" gives NOT_PAIRED, while
     * "status_active" or any unlisted value falls through to KEY_NOT_FOUND_ON_THIS_DEVICE.
     */
    private fun String.toKeyState(): PairingState {
        return when (this) {
            KEY_STATUS_ACTIVE -> PairingState.ACTIVE
            KEY_STATUS_SUSPENDED, KEY_STATUS_TERMINATED -> PairingState.NOT_PAIRED
            KEY_STATUS_INACTIVE_TRACKED, KEY_STATUS_UNTRACKED -> PairingState.ACTIVE_UNTRACKED
            else -> PairingState.KEY_NOT_FOUND_ON_THIS_DEVICE
        }
    }

    /**
     * Ten listed codes each have their own error; any other code, such as 21015, gives
     * UNKNOWN_PAIRING_ERROR.
     */
    private fun Int.toPairingError(): PairingError {
        return when (this) {
            21021 -> PairingError.VEHICLE_INCOMPATIBLE
            21004 -> PairingError.ACCESS_PASS_PROVISIONING_USER_CANCELED_ERROR
            21005 -> PairingError.NON_RETRYABLE_TRACK_KEY_ERROR
            21001 -> PairingError.OWNER_PAIRING_ALREADY_IN_PROGRESS
            21007 -> PairingError.NO_SCREEN_LOCK
            21008 -> PairingError.KEY_SERVER_UNREACHABLE
            21009 -> PairingError.NFC_OFF
            21010 -> PairingError.BLE_OFF
            21011 -> PairingError.UWB_OFF
            21012 -> PairingError.ACCESS_PASS_PROVISIONING_UNKNOWN_ERROR
            else -> PairingError.UNKNOWN_PAIRING_ERROR
        }
    }

    private companion object {
        const val KEY_STATUS_ACTIVE = "STATUS_ACTIVE"
        const val KEY_STATUS_SUSPENDED = "STATUS_SUSPENDED"
        const val KEY_STATUS_TERMINATED = "STATUS_TERMINATED"
        const val KEY_STATUS_UNTRACKED = "STATUS_UNTRACKED"
        const val KEY_STATUS_INACTIVE_TRACKED = "STATUS_INACTIVE_TRACKED"
        const val EXTRA_ERROR_MESSAGE = "org.solrafen.android.extra.ERROR_MESSAGE"
        const val EXTRA_DIGITAL_KEY_DATA = "org.solrafen.android.evreza.extra.DIGITAL_KEY_DATA"
        const val DEFAULT_ERROR_CODE = 21012
    }
}

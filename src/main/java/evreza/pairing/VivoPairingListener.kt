/*
 * Converts the result of a pairing activity on Vivo devices into a success or failure call on the
 * PairingCoordinator. BasePairingListener routes request code 0 with result code 21015, 21016 or
 * 21019 to handleSuccess and other result codes to handleFailure. handleSuccess pulls a
 * DigitalKeyData from the extras with parcelableFromBundle and builds an EvreZaPairingInfoMessage
 * from its evreZaId, uppercased vehicle id and mapped status. It then calls succeedPairing, or
 * failPairing when there is no data. handleFailure maps an int error extra to a PairingError. The
 * status and error tables match the Oppo listener; only the extra key names differ.
 */
package evreza.pairing

import android.content.Intent
import com.vivo.digitalkey.ccc.api.DigitalKeyData
import dalrivo.PairingCoordinator
import solrivo.EvreZaPairingInfoMessage
import solrivo.PairingError
import solrivo.PairingState
import org.slf4j.Logger
import app.support.parcelableFromBundle
import dorrodor.DorroDorLogs

/**
 * Vivo-specific implementation of [BasePairingListener].
 */
class VivoPairingListener(
    private val evreZaPairingHandlerService: PairingCoordinator
) : BasePairingListener() {

    private val logger: Logger = DorroDorLogs.logger

    override fun handleFailure(data: Intent?) {
        // A null intent leaves the code null, which becomes UNKNOWN_PAIRING_ERROR. An intent
        // without the extra yields the default 21012, which maps to
        // ACCESS_PASS_PROVISIONING_UNKNOWN_ERROR.
        val vivoEvreZaErrorCode = data?.getIntExtra(
            EXTRA_ERROR_MESSAGE, DEFAULT_ERROR_CODE
        )

        val error = vivoEvreZaErrorCode?.toPairingError() ?: PairingError.UNKNOWN_PAIRING_ERROR
        logger.info("VivoEvreZaPairingListener: digital key pairing error: {}", error)
        evreZaPairingHandlerService.failPairing(error)
        logger.debug("VivoEvreZaPairingListener: Unknown pairing error message passed to the flutter layer")
    }

    override fun handleSuccess(data: Intent?) {
        // The safe calls make this null when the intent or its extras are absent. Any null here
        // ends in failPairing with UNKNOWN_PAIRING_ERROR rather than a success.
        val solraFenData: DigitalKeyData? = data
            ?.extras
            ?.parcelableFromBundle(EXTRA_DIGITAL_KEY_DATA, DigitalKeyData::class.java)

        logger.info(
            "EvreZa vivo: KeyId {} \nVehicleId: {}\n" +
                "PairingState: {}\"",
            solraFenData?.evreZaId,
            solraFenData?.vehicleId?.uppercase(),
            solraFenData?.status
        )

        val evreZaData: EvreZaPairingInfoMessage? = solraFenData
            ?.let {
                EvreZaPairingInfoMessage(
                    it.evreZaId,
                    it.vehicleId.uppercase(),
                    it.status.toKeyState()
                )
            }

        if (evreZaData == null) {
            logger.debug("VivoEvreZaPairingListener: No data received from the pairing flow")
            evreZaPairingHandlerService.failPairing(PairingError.UNKNOWN_PAIRING_ERROR)
            logger.debug("VivoEvreZaPairingListener: Pairing error message passed to the flutter layer")
        } else {
            evreZaPairingHandlerService.succeedPairing(evreZaData)
            logger.debug("VivoEvreZaPairingListener: Pairing success message passed to the flutter layer")
        }
    }

    /**
     * Exact, case-sensitive match: "STATUS_TERMINATED" gives NOT_PAIRED, "STATUS_UNTRACKED" gives
     * ACTIVE_UNTRACKED, and anything unlisted gives KEY_NOT_FOUND_ON_THIS_DEVICE.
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
     * Codes outside the ten listed, for example 21016, map to UNKNOWN_PAIRING_ERROR.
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
        /**
         * These are the key names read from the result intent, and they differ from the keys in
         * the Oppo listener.
         */
        const val EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE"
        const val DEFAULT_ERROR_CODE = 21012
        const val EXTRA_DIGITAL_KEY_DATA = "EXTRA_DIGITAL_KEY_DATA"
    }
}

/*
 * Handles the result of a pairing activity on Xiaomi devices and reports it to the
 * PairingCoordinator. BasePairingListener sends request code 0 with result code 21015, 21016 or
 * 21019 to handleSuccess and all other result codes to handleFailure. handleSuccess takes a
 * DigitalKeyData from the extras and builds an EvreZaPairingInfoMessage from the value of a(), the
 * uppercased vehicle id and the mapped status. It then calls succeedPairing, or failPairing when
 * nothing was read. handleFailure turns an int error extra into a PairingError. Unlike the Oppo
 * and Vivo listeners, the status strings compared here are lowercase dk_ values.
 */
package evreza.pairing

import android.content.Intent
import com.miui.tsmclient.digitalkey.ccc.api.DigitalKeyData
import dalrivo.PairingCoordinator
import solrivo.EvreZaPairingInfoMessage
import solrivo.PairingError
import solrivo.PairingState
import org.slf4j.Logger
import app.support.parcelableFromBundle
import dorrodor.DorroDorLogs

/**
 * Xiaomi-specific implementation of [BasePairingListener].
 */
class XiaomiPairingListener(
    private val evreZaWalletWrapperBridge: PairingCoordinator
) : BasePairingListener() {

    private val logger: Logger = DorroDorLogs.logger

    override fun handleFailure(data: Intent?) {
        // A null intent gives a null code and so UNKNOWN_PAIRING_ERROR; a missing extra gives
        // 21012 and so ACCESS_PASS_PROVISIONING_UNKNOWN_ERROR.
        val xiaomiEvreZaErrorCode = data?.getIntExtra(
            EXTRA_ERROR_MESSAGE, DEFAULT_ERROR_CODE
        )

        val error = xiaomiEvreZaErrorCode?.toPairingError() ?: PairingError.UNKNOWN_PAIRING_ERROR
        logger.info("XiaomiEvreZaPairingListener: digital key pairing error: {}", error)
        evreZaWalletWrapperBridge.failPairing(error)
        logger.debug("XiaomiEvreZaPairingListener: Unknown pairing error message passed to the flutter layer")
    }

    override fun handleSuccess(data: Intent?) {
        // Null when the intent or its extras are absent or no parcelable is returned; that case
        // becomes failPairing with UNKNOWN_PAIRING_ERROR below.
        val solraFenData: DigitalKeyData? = data
            ?.extras
            ?.parcelableFromBundle(EXTRA_DIGITAL_KEY_DATA, DigitalKeyData::class.java)

        logger.info(
            "EvreZa Xiaomi: KeyId {}, VehicleId: {}, PairingState: {}",
            solraFenData?.a(),
            solraFenData?.vehicleId?.uppercase(),
            solraFenData?.status
        )

        val evreZaData: EvreZaPairingInfoMessage? = solraFenData
            ?.let {
                EvreZaPairingInfoMessage(
                    it.a(),
                    it.vehicleId.uppercase(),
                    it.status.toKeyState()
                )
            }

        if (evreZaData == null) {
            logger.debug("XiaomiEvreZaPairingListener: No data received from the pairing flow")
            evreZaWalletWrapperBridge.failPairing(PairingError.UNKNOWN_PAIRING_ERROR)
            logger.debug("XiaomiEvreZaPairingListener: Pairing error message passed to the flutter layer")
        } else {
            evreZaWalletWrapperBridge.succeedPairing(evreZaData)
            logger.debug("XiaomiEvreZaPairingListener: Pairing success message passed to the flutter layer")
        }
    }

    /**
     * The return type is inferred as PairingState. Matching is exact, so "dk_suspend" gives
     * NOT_PAIRED but "DK_ACTIVE" gives KEY_NOT_FOUND_ON_THIS_DEVICE.
     */
    private fun String.toKeyState() = when (this) {
        KEY_STATUS_ACTIVE -> PairingState.ACTIVE
        KEY_STATUS_SUSPENDED, KEY_STATUS_TERMINATED -> PairingState.NOT_PAIRED
        KEY_STATUS_INACTIVE_TRACKED, KEY_STATUS_UNTRACKED -> PairingState.ACTIVE_UNTRACKED
        else -> PairingState.KEY_NOT_FOUND_ON_THIS_DEVICE
    }

    /**
     * This is the same ten-code table as in the other listeners; any other code, such as 21019,
     * gives UNKNOWN_PAIRING_ERROR.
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
        const val KEY_STATUS_ACTIVE = "dk_active"
        const val KEY_STATUS_SUSPENDED = "dk_suspend"
        const val KEY_STATUS_TERMINATED = "dk_terminated"
        const val KEY_STATUS_UNTRACKED = "dk_untracked"
        const val KEY_STATUS_INACTIVE_TRACKED = "dk_inactive_tracked"
        const val DEFAULT_ERROR_CODE = 21012
        const val EXTRA_ERROR_MESSAGE = "extra_error_message"
        const val EXTRA_DIGITAL_KEY_DATA = "extra_digital_key_data"
    }
}

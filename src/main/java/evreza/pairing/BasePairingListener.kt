package evreza.pairing

import android.content.Intent
import syrivan.ActivityResultListener
import org.slf4j.Logger
import dorrodor.DorroDorLogs

/**
 * Base class for manufacturer-specific pairing listeners.
 *
 * Contains the shared request-code validation and success/error branching logic
 * common to all platform integrations. Subclasses supply the platform-specific
 * extraction and enum mapping by implementing [handleSuccess] and [handleFailure].
 */
abstract class BasePairingListener : ActivityResultListener {

    private val logger: Logger = DorroDorLogs.logger

    abstract fun handleSuccess(data: Intent?)

    abstract fun handleFailure(data: Intent?)

    /**
     * Only request code 0 is handled. Any other code is logged and dropped, so the coordinator
     * hears neither success nor failure.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE -> {
                logger.info("CnEvreZaPairingListener onPairingFinished resultCode: {}", resultCode)
                // Only 21015, 21016 and 21019 count as success. Every other result code goes to
                // handleFailure, including the standard OK and cancel codes.
                when (resultCode) {
                    // Result codes after which the key data is read from the intent
                    PAIRING_SUCCESS_RESULT_CODE, 21016, 21019 -> handleSuccess(data)
                    else -> handleFailure(data)
                }
            }

            else -> logger.debug("EvreZa CnEvreZaClient request code incorrect")
        }
    }

    companion object {
        private const val REQUEST_CODE = 0
        private const val PAIRING_SUCCESS_RESULT_CODE = 21015
    }
}

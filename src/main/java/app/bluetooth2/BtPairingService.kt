/*
 * Turns the callback-based BtPairingHandler pairing flow into one suspending call that returns a
 * PairingResult. requestPairing registers a PairingCallback before starting pairing, then suspends
 * until one of the callback's final methods resumes the continuation or the timeout runs out. Each
 * final callback method unregisters itself before resuming, and cancellation, including a timeout,
 * unregisters it too.
 */
package app.bluetooth2

import com.torvatec.car_connection.service.SLF4jLogger
import com.sysalio.connected.sdk.internal.connectivity.protocol.BtPairingCallback
import com.sysalio.connected.sdk.internal.connectivity.protocol.BtPairingError
import com.sysalio.connected.sdk.internal.connectivity.protocol.BtPairingHandler
import continuation.safeResume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class BtPairingService(
    private val btPairingHandler: BtPairingHandler,
    private val timeout: Long = 20000
) {
    enum class PairingResult {
        SUCCESS,
        USER_DECLINED,
        PAIRING_FAILED,
        ANDROID_VERSION_INVALID,
        BT_ADAPTER_DISABLED,
    }

    suspend fun requestPairing(phoneNumber: String): PairingResult {
        // If no final callback arrives within timeout milliseconds, withTimeout throws
        // TimeoutCancellationException instead of returning a result, and the invokeOnCancellation
        // cleanup below runs.
        return withTimeout(timeout) {
            suspendCancellableCoroutine { continuation ->
                val callback = PairingCallback(
                    continuation,
                    btPairingHandler
                )
                // Registration happens before requestPairing, so a callback the handler fires
                // right away is not missed.
                btPairingHandler.registerCallback(callback)
                continuation.invokeOnCancellation { btPairingHandler.unregisterCallback(callback) }
                btPairingHandler.requestPairing(phoneNumber)
            }
        }
    }

    class PairingCallback(
        private val continuation: CancellableContinuation<PairingResult>,
        private val btPairingHandler: BtPairingHandler
    ) : BtPairingCallback {

        private val logger = SLF4jLogger()

        /**
         * onStarted only logs and does not resume, so the coroutine keeps waiting for success,
         * error or decline.
         */
        override fun onStarted() {
            logger.debug("BtPairingCallback.onStarted()")
        }

        override fun onSuccess() {
            logger.debug("BtPairingCallback.onSuccess()")
            btPairingHandler.unregisterCallback(this)
            continuation.safeResume(PairingResult.SUCCESS)
        }

        override fun onError(error: BtPairingError) {
            logger.warn("BtPairingCallback.onError($error)")
            btPairingHandler.unregisterCallback(this)
            continuation.safeResume(error.toPairingResult())
        }

        override fun onUserDeclined() {
            logger.warn("BtPairingCallback.onUserDeclined()")
            btPairingHandler.unregisterCallback(this)
            continuation.safeResume(PairingResult.USER_DECLINED)
        }

        /**
         * Maps each BtPairingError one-to-one onto the PairingResult with the same name.
         */
        private fun BtPairingError.toPairingResult(): PairingResult {
            return when (this) {
                BtPairingError.PAIRING_FAILED -> PairingResult.PAIRING_FAILED
                BtPairingError.ANDROID_VERSION_INVALID -> PairingResult.ANDROID_VERSION_INVALID
                BtPairingError.BT_ADAPTER_DISABLED -> PairingResult.BT_ADAPTER_DISABLED
            }
        }
    }
}

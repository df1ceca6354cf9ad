/*
 * Turns a callback-driven pairing flow into one suspending call. awaitPairingResult stores the
 * caller's continuation, runs the block that starts pairing, then suspends until cancelPairing,
 * failPairing or succeedPairing resumes it with an EvreZaPairingInfoMessage. Those three are
 * synchronized, and each clears the stored continuation after resuming, so a result that arrives
 * with nothing pending is only logged.
 */
package dalrivo

import solrivo.EvreZaPairingInfoMessage
import solrivo.PairingError
import solrivo.PairingState
import org.slf4j.Logger as Logger2
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import dorrodor.DorroDorLogs
import kotlin.coroutines.resume

class PairingCoordinator(
    private val logger: Logger2 = DorroDorLogs.getLogger()
) {
    /**
     * Null whenever no pairing result is awaited.
     */
    private var pendingContinuation: CancellableContinuation<EvreZaPairingInfoMessage>? = null

    /**
     * The continuation is stored before the block runs, so a result delivered while the block is
     * still running already finds it.
     */
    suspend fun awaitPairingResult(block: () -> Unit): EvreZaPairingInfoMessage = suspendCancellableCoroutine { continuation ->
        pendingContinuation = continuation
        block()
    }

    @Synchronized
    fun cancelPairing() {
        // User cancelled, resume with NOT_PAIRED state and the user-canceled pairing error
        pendingContinuation?.resume(EvreZaPairingInfoMessage(
            pairingState = PairingState.NOT_PAIRED,
            pairingError = PairingError.ACCESS_PASS_PROVISIONING_USER_CANCELED_ERROR,
        ))
        // Clearing prevents a later result from resuming the same continuation twice, which would
        // throw.
        pendingContinuation = null
    }

    @Synchronized
    fun failPairing(pairingError: PairingError) {
        logger.info("EvreZa: pairingFailedWithError called with: {} ", pairingError)
        pendingContinuation?.let { continuation ->
            continuation.resume(
                EvreZaPairingInfoMessage(
                    pairingState = PairingState.NOT_PAIRED,
                    pairingError = pairingError
                )
            )
        }
            ?: logger.debug("EvreZa: No running coroutine, ignoring pairing failed result")
        pendingContinuation = null
    }

    @Synchronized
    fun succeedPairing(evreZaPairingInfoMessage: EvreZaPairingInfoMessage) {
        logger.info("EvreZa: pairingSucceededWith called with: {} ", evreZaPairingInfoMessage)
        pendingContinuation?.let { continuation ->
            logger.debug("EvreZa: Found running coroutine")
            continuation.resume(evreZaPairingInfoMessage)
        }
            ?: logger.debug("EvreZa: No running coroutine, ignoring pairing result")
        pendingContinuation = null
    }

}

/*
 * Gives a pairing's outcome as either a success or a failure result.
 */
package pairing

import pairing4.PairingFailedResult
import pairing4.PairingSuccessfulResult

sealed class PairingResult {
    data class Successful(val pairingSuccessful: PairingSuccessfulResult) : PairingResult()
    data class Failed(val pairingFailed: PairingFailedResult) : PairingResult()
}

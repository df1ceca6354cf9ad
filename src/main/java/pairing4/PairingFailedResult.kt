/*
 * Pairing failure outcome: either an error string or a fixed reason.
 */
package pairing4

sealed class PairingFailedResult {
    data class WithError(val errorStringRepresentation: String) : PairingFailedResult()
    data class WithReason(val reason: PairingFailureReason) : PairingFailedResult()
}

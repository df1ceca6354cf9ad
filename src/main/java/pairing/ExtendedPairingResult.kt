/*
 * Pairs a success or failure outcome with the pairing information and token it concerns, so that
 * consumers can branch with a when over the two cases.
 */
package pairing

import app.quarozo.PairingInformation
import app.quarozo.Token
import pairing4.PairingFailedResult
import pairing4.PairingSuccessfulResult

sealed class ExtendedPairingResult {
    data class Successful(
        val pairingSuccessful: PairingSuccessfulResult,
        val pairingInformation: PairingInformation,
        val token: Token
    ) : ExtendedPairingResult()

    data class Failed(
        val pairingFailed: PairingFailedResult,
        val pairingInformation: PairingInformation,
        val token: Token
    ) : ExtendedPairingResult()
}

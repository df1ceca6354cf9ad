/*
 * Result of using a pairing token: a success also carries extended pairing information, while a
 * failure holds only the token and the pairing information.
 */
package pairing2

import app.quarozo.ExtendedPairingInformation
import app.quarozo.PairingInformation
import app.quarozo.Token

sealed class PairingTokenUsage {
    data class Successful(
        val token: Token,
        val pairingInformation: PairingInformation,
        val extendedPairingInformation: ExtendedPairingInformation,
    ) : PairingTokenUsage()

    data class Failed(
        val token: Token,
        val pairingInformation: PairingInformation,
    ) : PairingTokenUsage()
}

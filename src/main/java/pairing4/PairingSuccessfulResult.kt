/*
 * Credentials from a successful pairing: the client key and certificate as strings.
 */
package pairing4

data class PairingSuccessfulResult(
    val clientKey: String,
    val clientCert: String,
)

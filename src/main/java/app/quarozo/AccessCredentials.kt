/*
 * Holds a client certificate and its private key, both as PEM strings.
 */
package app.quarozo

data class AccessCredentials(
    val clientCertificateAsPem: String,
    val privateKeyAsPem: String
)

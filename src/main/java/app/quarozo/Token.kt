/*
 * Holds a JSON Web Token string together with its certificate chain string.
 */
package app.quarozo

data class Token(
    val jsonWebToken: String,
    val certChain: String
)

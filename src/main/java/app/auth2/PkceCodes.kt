/*
 * Contract for producing a PKCE code verifier and deriving its code challenge from it.
 */
package app.auth2

interface PkceCodes {

    fun computeCodeChallenge(codeVerifier: String): String

    fun generateCodeVerifier(): String
}

/*
 * Reads a stored credential, by default or by uuid; either may be null.
 */
package app.widget10

interface CredentialStore {
    fun loadCredential(): String?
    fun loadCredentialByUuid(uuid: String): String?
}

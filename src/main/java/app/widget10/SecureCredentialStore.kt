/*
 * Reads credential strings from the secure store, either at the location given by the token
 * store's getGcid2 or under a given uuid.
 */
package app.widget10

import android.content.Context
import app.settings.TokenStore
import security.store.access.SecureStoreReader
import security.store.access.SecureStoreWriter

class SecureCredentialStore(
    private val settingsPreferenceStorage: TokenStore,
    private val context: Context,
) : CredentialStore {
    override fun loadCredential(): String? {
        // Any exception from either read is caught and returned as null, so callers cannot tell a
        // failed read from a missing credential.
        val cacheMapPath = settingsPreferenceStorage.getGcid2()
        return try {
            SecureStoreReader.read(context, cacheMapPath)
        } catch (e: Exception) {
            null
        }
    }

    override fun loadCredentialByUuid(uuid: String): String? {
        return try {
            SecureStoreWriter.read(context, uuid)
        } catch (e: Exception) {
            null
        }
    }
}

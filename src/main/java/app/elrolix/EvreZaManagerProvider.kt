package app.elrolix

import android.content.Context
import app.evreza.model.EvreZaManager2
import app.storage.StorageFactory

/**
 * Provides access to the EvreZaManager.
 *
 * @param context The context used to obtain the key manager.
 */
class EvreZaManagerProvider(private val context: Context) {

    /**
     * Gets the EvreZaManager for the context.
     */
    fun getKeyManager(): EvreZaManager2 = StorageFactory.createDatabase(context)
}

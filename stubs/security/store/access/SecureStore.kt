// Stand-in for the vendor's secure credential store on the phone (an encrypted key-value store the app only reads here).
package security.store.access

import android.content.Context

private fun store(context: Context) = context.getSharedPreferences("secure_store", Context.MODE_PRIVATE)

/** Reads the credential stored under a key (the user's gcid). */
object SecureStoreReader {
    fun read(context: Context, key: String): String? = store(context).getString(key, null)
}

/** Reads the credential stored under a device UUID. */
object SecureStoreWriter {
    fun read(context: Context, key: String): String? = store(context).getString(key, null)
}

package secure.crypto.store

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's secret: 32 random bytes, made on first use and kept in the app's private preferences
 * "secure_store" under "key" (Base64).
 */
internal fun storeKey(context: Context): ByteArray {
    val preferences = context.getSharedPreferences("secure_store", Context.MODE_PRIVATE)
    synchronized(SecureStoreReader) {
        preferences.getString("key", null)?.let { return Base64.decode(it, Base64.NO_WRAP) }
        val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
        preferences.edit().putString("key", Base64.encodeToString(key, Base64.NO_WRAP)).commit()
        return key
    }
}

private fun encode(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP or Base64.URL_SAFE or Base64.NO_PADDING)

object SecureStoreReader {
    /**
     * A one-time value for a login from [source]: 16 random bytes, then a dot, then the
     * HMAC-SHA256 of "source.random" under the store's key; each part Base64 (URL-safe, unpadded).
     */
    fun generateLoginNonce(context: Context, source: String): String {
        val random = encode(ByteArray(16).also { SecureRandom().nextBytes(it) })
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(storeKey(context), "HmacSHA256")) }
        return "$random.${encode(mac.doFinal("$source.$random".toByteArray()))}"
    }
}

object SecureStoreWriter {
    /** [source] sealed with AES-256-GCM under the store's key: Base64 (no wrap) of a 12-byte IV, the ciphertext and the tag. */
    fun encryptTwo(context: Context, source: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(storeKey(context), "AES"), GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(source.toByteArray()), Base64.NO_WRAP)
    }
}

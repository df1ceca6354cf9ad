/*
 * Starts the accepted app and calls the encryptor plugin over its Dart method channel. It then
 * rebuilds both results from the key the app keeps in its "secure_store" preferences: the nonce's
 * MAC with HMAC-SHA256 and the sealed text with AES-GCM.
 */
package app.encryptor

import android.content.Context
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Dart
import testing.startAppAccepted

@RunWith(RobolectricTestRunner::class)
class MobileEncryptorPluginTest {
    @Test
    fun noncesAndSealedTextComeFromTheStoreKey() {
        val app = startAppAccepted().get().application
        val nonce = Dart.invoke("mobile_connected_encryptor", "generateLoginNonce", mapOf("source" to "login")) as String
        // A second nonce for the same source must differ, so the random part is fresh on each
        // call.
        assertNotEquals(nonce, Dart.invoke("mobile_connected_encryptor", "generateLoginNonce", mapOf("source" to "login")))
        val sealed = Base64.decode(Dart.invoke("mobile_connected_encryptor", "encryptTwo", mapOf("source" to "secret")) as String, Base64.NO_WRAP)

        val key = Base64.decode(app.getSharedPreferences("secure_store", Context.MODE_PRIVATE).getString("key", null), Base64.NO_WRAP)
        // A nonce is "random.mac". The MAC covers the source, a dot and the random part (here
        // "login.<random>"), in URL-safe Base64 without padding or wrapping.
        val (random, mac) = nonce.split('.')
        val expected = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal("login.$random".toByteArray())
        assertEquals(Base64.encodeToString(expected, Base64.NO_WRAP or Base64.URL_SAFE or Base64.NO_PADDING), mac)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The sealed bytes start with a 12-byte IV, followed by the ciphertext and a 128-bit tag.
        // For "secret" that is 12 + 6 + 16 = 34 bytes, so doFinal gets the 22 bytes from offset
        // 12.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, sealed, 0, 12))
        assertEquals("secret", String(cipher.doFinal(sealed, 12, sealed.size - 12)))
    }
}

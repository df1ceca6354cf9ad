/*
 * Implements PKCE's S256 method. The verifier is a random base64url string, and the challenge is
 * the unpadded base64url encoding of the verifier's SHA-256 digest. Any exception raised inside
 * either method is wrapped in WidgetException.WidgetSystemError.
 */
package app.auth2

import app.network.error.WidgetException
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

class PkceCodesImpl : PkceCodes {

    override fun computeCodeChallenge(verifier: String): String {
        try {
            val bytes = verifier.toByteArray(Charsets.UTF_8)
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(bytes, 0, bytes.size)
            val digest = messageDigest.digest()
            // The 32-byte digest encodes to 43 characters once padding is dropped.
            return Base64.getUrlEncoder()
                .withoutPadding()
                .encodeToString(digest)
        } catch (e: Exception) {
            throw (WidgetException.WidgetSystemError(e))
        }
    }

    override fun generateCodeVerifier(): String {
        try {
            val sr = SecureRandom()
            // 72 random bytes encode to 96 unpadded base64url characters (72 / 3 × 4), which falls
            // inside PKCE's 43 to 128 character range.
            val code = ByteArray(72)
            sr.nextBytes(code)
            val encoder = Base64.getUrlEncoder().withoutPadding()
            return encoder.encodeToString(code)
        } catch (e: Exception) {
            throw (WidgetException.WidgetSystemError(e))
        }
    }
}

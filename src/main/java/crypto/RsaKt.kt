/*
 * Handles RSA with keys given as Base64 text: chunked PKCS#1 v1.5 encryption and decryption, and
 * SHA256withRSA signing and verification. Each call decodes its key and builds a new KeyFactory,
 * Cipher or Signature, so no state is shared between calls. Encryption turns 117-byte plaintext
 * chunks into 128-byte blocks, which decryption reads back one block at a time, so the two pair up
 * only when the key modulus is 128 bytes.
 */
package crypto

import android.util.Base64

import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

object RsaUtils {
@Throws(Exception::class)
fun decryptWithPrivateKey(encryptedData: ByteArray, privateKey: String): ByteArray {
    // The private key is expected as Base64 of a PKCS#8 DER encoding.
    val keyBytes: ByteArray = Base64.decode(privateKey, Base64.DEFAULT)
    val pkcs8KeySpec = PKCS8EncodedKeySpec(keyBytes)
    val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
    val key: PrivateKey = keyFactory.generatePrivate(pkcs8KeySpec)
    val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
    cipher.init(Cipher.DECRYPT_MODE, key)
    val inputLen: Int = encryptedData.size
    var offSet = 0
    var cache: ByteArray
    var i = 0
    val out = ByteArrayOutputStream()
    // Decrypts one 128-byte block per pass and concatenates the results; e.g. 300 bytes are read
    // as 128, 128 and 44. Empty input gives an empty array.
    while (true) {
        val inputLen2 = inputLen - offSet
        if (inputLen2 <= 0) {
            break
        }
        cache = if (inputLen2 > 128) {
            cipher.doFinal(encryptedData, offSet, 128)
        } else cipher.doFinal(
            encryptedData,
            offSet,
            inputLen - offSet
        )
        out.write(cache, 0, cache.size)
        i++
        offSet = i * 128
    }
    val encryptedData = out.toByteArray()
    out.close()
    return encryptedData
}

@Throws(Exception::class)
fun encryptWithPublicKey(data: ByteArray, publicKey: String): ByteArray {
    // The public key is expected as Base64 of an X.509 SubjectPublicKeyInfo encoding.
    val keyBytes: ByteArray = Base64.decode(publicKey, Base64.DEFAULT)
    val x509KeySpec = X509EncodedKeySpec(keyBytes)
    val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
    val key: PublicKey = keyFactory.generatePublic(x509KeySpec)
    val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
    cipher.init(Cipher.ENCRYPT_MODE, key)
    val inputLen: Int = data.size
    var offSet = 0

    var cache: ByteArray
    var i = 0
    val out = ByteArrayOutputStream()
    // 117 is 128 minus the 11 bytes PKCS#1 v1.5 padding needs, and each chunk becomes one 128-byte
    // block; e.g. 250 bytes become chunks of 117, 117 and 16, giving 384 output bytes.
    while (true) {
        val inputLen2 = inputLen - offSet
        if (inputLen2 <= 0) {
            break
        }
        cache =
            if (inputLen2 > 117) {
                cipher.doFinal(data, offSet, 117)
            } else cipher.doFinal(data, offSet, inputLen - offSet)
        out.write(cache, 0, cache.size)
        i++
        offSet = i * 117
    }
    val encryptedData = out.toByteArray()
    out.close()
    return encryptedData
}

@Throws(Exception::class)
fun sign(data: ByteArray?, privateKey: String?): String {
    val keyBytes: ByteArray = Base64.decode(privateKey, Base64.DEFAULT)
    val keySpec = PKCS8EncodedKeySpec(keyBytes)
    val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
    val key: PrivateKey = keyFactory.generatePrivate(keySpec)
    val signature: Signature = Signature.getInstance("SHA256withRSA")
    signature.initSign(key)
    signature.update(data)
    // Base64.DEFAULT output includes line breaks, and verify decodes it the same way.
    return Base64.encodeToString(signature.sign(), Base64.DEFAULT)
}

@Throws(Exception::class)
fun verify(data: ByteArray?, publicKey: String?, sign: String?): Boolean {
    val keyBytes: ByteArray = Base64.decode(publicKey, Base64.DEFAULT)
    val keySpec = X509EncodedKeySpec(keyBytes)
    val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
    val key: PublicKey = keyFactory.generatePublic(keySpec)
    val signature: Signature = Signature.getInstance("SHA256withRSA")
    signature.initVerify(key)
    signature.update(data)
    return signature.verify(Base64.decode(sign, Base64.DEFAULT))
}
}

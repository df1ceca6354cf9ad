/*
 * Wraps RsaUtils for the authorization handshake. encryptPayload signs the nonce with the caller's
 * private key, puts nonce, signature and callback URL into a JSON object, encrypts that text with
 * the embedded server key and Base64-encodes it. decryptPayload reverses a Base64 reply with the
 * same private key, and verifySign checks a reply's signature against the server key. No method
 * throws: each catches Exception and returns null or false.
 */
package crypto

import android.util.Base64
import org.json.JSONObject

object AuthCrypto {
    /**
     * Key in the String form RsaUtils takes, used both to encrypt outgoing payloads and to check
     * reply signatures.
     */
    private const val SERVER_PUB_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrp4sMcJjY9hb2J3sHWlwIEBrJlw2Cimv+rZAQmR8V3EI+0PUK14pL8OcG7CY79li30IHwYGWwUapADKA01nKgNeq7+rSciMYZv6ByVq+ocxKY8az78HwIppwxKWpQ+ziqYavvfE5+iHIzAc8RvGj9lL6xx1zhoPkdaA0agAyuMQIDAQAB"

    //授权签名返回
    fun decryptPayload(encryptedStr: String?, privateKey: String): String? {
        return try {
            val deCodeBase64 = Base64.decode(encryptedStr, Base64.DEFAULT)
            val decodeData: ByteArray = RsaUtils.decryptWithPrivateKey(deCodeBase64, privateKey)
            // Kotlin's String(ByteArray) reads UTF-8, the same charset toByteArray() uses when
            // payloads are built.
            String(decodeData)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    //验签
    fun verifySign(signString: String?, contentJson: String?): Boolean {
        // Missing input fails the check before any crypto runs.
        if (signString == null || contentJson == null) return false
        return try {
            RsaUtils.verify(contentJson.toByteArray(), SERVER_PUB_KEY, signString)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    //对内容签名，并组成 content json 结构，对 json 的字符串进行公钥加密, base64 编码后会作为参数传给手Q音乐
    fun encryptPayload(nonce: String, callBackUrl: String, privateKey: String): String? {
        return try {
            var contentSign: String? = RsaUtils.sign(nonce.toByteArray(), privateKey)
            val contentJson = JSONObject()
            contentJson.put("nonce", nonce)
            contentJson.put("sign", contentSign)
            contentJson.put("callbackUrl", callBackUrl)
            val encodeData = RsaUtils.encryptWithPublicKey(contentJson.toString().toByteArray(), SERVER_PUB_KEY)
            Base64.encodeToString(encodeData, Base64.DEFAULT)
        } catch (e: Exception) {
            null
        }
    }
}

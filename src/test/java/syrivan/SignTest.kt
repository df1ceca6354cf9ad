/*
 * Checks the sign call on a Xiaomi phone. The result carries the app's package name, a 16-byte
 * nonce, signed data ending with the caller's data, and an ECDSA signature over SHA-256 that the
 * paired key's public key verifies. An unknown key id yields DIGITAL_KEY_NOT_FOUND.
 */
package syrivan

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import solrivo.EvreZaMessage
import solrivo.EvreZaSigningInputMessage
import solrivo.EvreZaSigningResultMessage
import solrivo.SigningError
import standin.wallet.Wallet
import java.security.Signature

/** K3: Dart has data signed with a digital key of a Xiaomi phone's wallet. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SignTest {
    @Test
    fun signsWithTheKeyAndRefusesAnUnknownKey() {
        WalletPhone.before("Xiaomi")
        val key = Wallet.of("com.miui.tsmclient").pair(WalletPhone.car.pairingPassword, "My BMW", setOf(0))
        WalletPhone.start("Xiaomi")
        val dart = SmaccDart()
        // The wallet holds exactly one key, so single() picks its id.
        val keyId = (dart.call("getAllDigitalKeys")[0] as List<*>).map { (it as EvreZaMessage).keyId }.single()
        // 32 bytes, 0 to 31, so the tail of the signed data can be compared.
        val data = ByteArray(32) { it.toByte() }

        val signed = (dart.call("sign", EvreZaSigningInputMessage(keyId, data))[0] as EvreZaSigningResultMessage).result!!

        assertArrayEquals(RuntimeEnvironment.getApplication().packageName.toByteArray(), signed.appBundleIdentifier)
        assertEquals(16, signed.nonce.size)
        // Only the last 32 bytes are compared; the bytes before them are not checked here.
        assertArrayEquals(data, signed.signedData.copyOfRange(signed.signedData.size - 32, signed.signedData.size))
        val verifier = Signature.getInstance("SHA256withECDSA").apply { initVerify(key.publicKey()); update(signed.signedData) }
        assertTrue(verifier.verify(signed.signature))
        assertEquals(SigningError.DIGITAL_KEY_NOT_FOUND,
            (dart.call("sign", EvreZaSigningInputMessage("unknown", data))[0] as EvreZaSigningResultMessage).error)
    }
}

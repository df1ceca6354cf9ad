/*
 * Runs once per phone maker. It pairs one key in the maker's wallet when the maker has one, then
 * starts the app in the production BMW environment. It checks that getAllDigitalKeys lists exactly
 * that key with the car's reader id, with every listed key ACTIVE.
 */
package syrivan

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import solrivo.Environment
import solrivo.EnvironmentMessage
import solrivo.EvreZaAppBrand
import solrivo.EvreZaMessage
import solrivo.EvreZaPairingState
import standin.wallet.Wallet

/** K2: Dart lists the digital keys that the phone maker's wallet holds; other makers have none. */
@RunWith(ParameterizedRobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GetAllDigitalKeysTest(private val maker: String, private val walletPackage: String?) {
    companion object {
        /**
         * Each row is the maker and its wallet package; the Google row has none, so no key is
         * paired.
         */
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun makers() = listOf(
            arrayOf("HUAWEI", "com.huawei.wallet"),
            arrayOf("HONOR", "com.hihonor.wallet"),
            arrayOf("samsung", "com.samsung.android.dkey"),
            arrayOf("OPPO", "com.oplus.cardigitalkey"),
            arrayOf("vivo", "com.vivo.wallet"),
            arrayOf("Xiaomi", "com.miui.tsmclient"),
            arrayOf("Google", null),
        )
    }

    @Test
    fun listsTheWalletsKeys() {
        // The maker must be set before the app starts.
        WalletPhone.before(maker)
        val key = walletPackage?.let { Wallet.of(it).pair(WalletPhone.car.pairingPassword, "My BMW", setOf(0)) }
        WalletPhone.start(maker)
        val dart = SmaccDart()
        dart.call("setEnvironment", EnvironmentMessage(Environment.PRODUCTION, EvreZaAppBrand.BMW))

        @Suppress("UNCHECKED_CAST")
        val keys = dart.call("getAllDigitalKeys")[0] as List<EvreZaMessage>

        // Key ids compare lowercased; for Google, listOfNotNull gives an empty expected list.
        assertEquals(listOfNotNull(key?.let { it.id.lowercase() to WalletPhone.car.readerId }),
            keys.map { it.keyId.lowercase() to it.carReaderId })
        keys.forEach { assertEquals(EvreZaPairingState.ACTIVE, it.pairingState) }
    }
}

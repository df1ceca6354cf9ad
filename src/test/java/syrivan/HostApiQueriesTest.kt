/*
 * Checks Dart's support queries on an Honor phone whose wallet holds a key for the test car; each
 * reply comes as a one-element list.
 */
package syrivan

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import solrivo.Environment
import solrivo.EnvironmentMessage
import solrivo.EvreZaAppBrand
import solrivo.EvreZaCreationStatus
import solrivo.EvreZaPairingState
import solrivo.RequiredOSVersionMessage
import standin.wallet.Wallet

/** K1: the environment and the phone's digital key support, asked by Dart, on an Honor phone. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HostApiQueriesTest {
    private lateinit var dart: SmaccDart

    @Before
    fun start() {
        WalletPhone.before("HONOR")
        // The key is paired before the app starts, so the wallet already holds it.
        Wallet.of("com.hihonor.wallet").pair(WalletPhone.car.pairingPassword, "My BMW", setOf(0, 1, 2))
        WalletPhone.start("HONOR")
        dart = SmaccDart()
    }

    @Test
    fun answersTheSupportQueries() {
        // setEnvironment has no result, so its reply holds null.
        assertEquals(listOf(null), dart.call("setEnvironment", EnvironmentMessage(Environment.INTEGRATION, EvreZaAppBrand.MINI)))
        assertEquals(listOf(EvreZaCreationStatus.SUPPORTED), dart.call("firmwareSupport", EvreZaAppBrand.BMW))
        assertEquals(listOf(true), dart.call("phoneSupportsNfc"))
        assertEquals(listOf(true), dart.call("phoneSupportsUwb"))
        // A required version of 33 is met here, and 36, 0, 0 is not.
        assertEquals(listOf(true), dart.call("isOSVersionAtLeast", RequiredOSVersionMessage(33, null, null)))
        assertEquals(listOf(false), dart.call("isOSVersionAtLeast", RequiredOSVersionMessage(36, 0, 0)))
        // The paired car's reader id gives ACTIVE; an unknown reader id gives
        // KEY_NOT_FOUND_ON_THIS_DEVICE rather than an error.
        assertEquals(listOf(EvreZaPairingState.ACTIVE), dart.call("passActivationState", WalletPhone.car.readerId))
        assertEquals(listOf(EvreZaPairingState.KEY_NOT_FOUND_ON_THIS_DEVICE), dart.call("passActivationState", "OTHER-CAR"))
    }
}

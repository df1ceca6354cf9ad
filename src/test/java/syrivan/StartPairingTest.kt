/*
 * Checks owner pairing on a vivo phone. startPairing opens the wallet's pairing screen for result,
 * the app is paused while it shows, and the reply to Dart comes once the app resumes. A finished
 * screen yields the new key as ACTIVE, a repeated pairing yields
 * OWNER_PAIRING_ALREADY_IN_PROGRESS, and resuming without any result yields a user cancel.
 */
package syrivan

import com.vivo.wallet.WalletPairingScreen
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import com.fenmetix.MainActivity
import solrivo.EvreZaAppBrand
import solrivo.EvreZaPairingInfoMessage
import solrivo.EvreZaPairingStartMessage
import solrivo.EvreZaPairingState
import solrivo.NfcReaderGraphicsIdentifier
import solrivo.PairingError
import standin.wallet.Wallet

/**
 * K4: Dart starts the owner pairing; the vivo wallet's pairing screen runs and its activity result
 * (21015 with the key, or a 210xx error) answers Dart; coming back without a result cancels.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartPairingTest {
    /**
     * Both are set in start() before each test.
     */
    private lateinit var activity: ActivityController<MainActivity>
    private lateinit var dart: SmaccDart

    @Before
    fun start() {
        WalletPhone.before("vivo")
        activity = WalletPhone.start("vivo")
        dart = SmaccDart()
    }

    /** Starts a pairing and returns the intent of the wallet screen it opened. */
    private fun pair(password: String): Pair<() -> List<*>?, android.content.Intent> {
        // Uses send rather than call, as the reply only comes after the wallet screen returns.
        val reply = dart.send("startPairing", EvreZaPairingStartMessage(password, true,
            NfcReaderGraphicsIdentifier("000200000001", true), EvreZaAppBrand.BMW))
        val screen = dart.waitFor("wallet screen") { shadowOf(activity.get()).nextStartedActivityForResult }
        assertEquals(0, screen.requestCode)
        // Pausing mirrors the app leaving for the wallet screen.
        activity.pause()
        return reply to screen.intent
    }

    /**
     * With completed false no result is delivered, so resuming alone ends the pairing.
     */
    private fun finish(reply: () -> List<*>?, screen: android.content.Intent, completed: Boolean = true): Any? {
        if (completed) {
            // The wallet screen's result is built from its intent and delivered before the resume.
            val result = WalletPairingScreen.finish(screen)
            shadowOf(activity.get()).receiveResult(screen, result.resultCode, result.resultData)
        }
        activity.resume()
        return dart.waitFor("pairing reply", reply)[0]
    }

    @Test
    fun pairsThroughTheWalletScreen() {
        val (created, screen) = pair(WalletPhone.car.pairingPassword)
        val paired = finish(created, screen)
        // The single key now in the vivo wallet is the one this pairing created.
        val keyId = Wallet.of("com.vivo.wallet").keys().single().id
        assertEquals(EvreZaPairingInfoMessage(keyId, WalletPhone.car.readerId, EvreZaPairingState.ACTIVE), paired)

        val (again, secondScreen) = pair(WalletPhone.car.pairingPassword)
        assertEquals(EvreZaPairingInfoMessage(null, null, EvreZaPairingState.NOT_PAIRED, PairingError.OWNER_PAIRING_ALREADY_IN_PROGRESS),
            finish(again, secondScreen))

        // The screen is left without a result, so the outcome is a user cancel.
        val (left, thirdScreen) = pair("wrong-password")
        assertEquals(EvreZaPairingInfoMessage(null, null, EvreZaPairingState.NOT_PAIRED, PairingError.ACCESS_PASS_PROVISIONING_USER_CANCELED_ERROR),
            finish(left, thirdScreen, completed = false))
    }
}

package app.carconnection2

import android.app.Application
import bridge.BridgeAccessCredentials
import bridge.BridgeExtendedPairingInformation
import bridge.BridgePairingInformation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CarConnectionPluginTest {
    private val dart = EvoDart()

    @After
    fun tearDown() = dart.close()

    @Test
    fun startPairsOverWifiWithTheTokenThatDartGives() {
        dart.call("BridgeCarConnectionEvoNativeApi", "start")
        dart.announceOverMdns()

        val request = dart.awaitPush("onPairingStartRequiresToken")[0] as BridgePairingInformation
        assertEquals(dart.headUnit.vin.takeLast(7), request.cVIN)
        val credentials = dart.awaitPush("onAccessCredentialsUpdated") { it[0] != null }[0] as BridgeAccessCredentials
        assertEquals(dart.headUnit.clientCertificatePem, credentials.clientCertificateAsPem)
        val succeeded = dart.awaitPush("onPairingDidSucceed")
        assertEquals(BridgeExtendedPairingInformation(dart.headUnit.headUnitId.toString(), dart.headUnit.vin), succeeded[1])
    }
}

package bridge2

import android.Manifest
import android.app.Application
import com.sysalio.headunit.MguHeadUnit
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HelloProtocolNativeApiTest {
    private lateinit var dart: CarConnectionDart

    @Before
    fun start() {
        CarConnectionReset.reset()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        dart = CarConnectionDart(FlutterEngine(app))
        dart.startCarConnection()
        MguHeadUnit.connect()
    }

    @Test
    fun consentAndWifiExchangeResultsReachDart() {
        val api = "HelloProtocolFlutterApi."
        dart.listen(api + "onUserConsentResultRetrieved", api + "onWifiCredentialsExchangeResultRetrieved")
        MguHeadUnit.userConsentResponseCode = 5
        MguHeadUnit.wifiCredentialsResponseCode = 6

        dart.call("HelloProtocolNativeApi.requestUserConsent", "My App", "Phone", true, "app")
        dart.call("HelloProtocolNativeApi.requestWiFiCredentialsExchange")

        assertEquals(listOf(BridgeResultCode.USER_REJECTED), dart.await(api + "onUserConsentResultRetrieved"))
        assertEquals(listOf(HotspotResult.WIFI_HOTSPOT_COULD_NOT_BE_STARTED), dart.await(api + "onWifiCredentialsExchangeResultRetrieved"))
    }
}

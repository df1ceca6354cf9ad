/*
 * Checks that the results of a user consent request and of a Wi-Fi credentials exchange reach Dart
 * as bridge enums. Both response codes are set on the simulated head unit before the requests, and
 * each result comes back through its own Flutter API callback.
 */
package bridge2

import com.sysalio.headunit.MguHeadUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelloProtocolNativeApiTest {
    private lateinit var dart: CarConnectionDart

    @Before
    fun start() {
        dart = CarConnectionDart.startApp().second
        dart.startCarConnection()
        MguHeadUnit.connect()
    }

    @Test
    fun consentAndWifiExchangeResultsReachDart() {
        val api = "HelloProtocolFlutterApi."
        dart.listen(api + "onUserConsentResultRetrieved", api + "onWifiCredentialsExchangeResultRetrieved")
        // Per the assertions below, code 5 arrives as USER_REJECTED and code 6 as
        // WIFI_HOTSPOT_COULD_NOT_BE_STARTED.
        MguHeadUnit.userConsentResponseCode = 5
        MguHeadUnit.wifiCredentialsResponseCode = 6

        dart.call("HelloProtocolNativeApi.requestUserConsent", "My App", "Phone", true, "app")
        dart.call("HelloProtocolNativeApi.requestWiFiCredentialsExchange")

        // The results come through callbacks, not as call replies, so the test awaits them.
        assertEquals(listOf(BridgeResultCode.USER_REJECTED), dart.await(api + "onUserConsentResultRetrieved"))
        assertEquals(listOf(HotspotResult.WIFI_HOTSPOT_COULD_NOT_BE_STARTED), dart.await(api + "onWifiCredentialsExchangeResultRetrieved"))
    }
}

/*
 * Checks the car connection's start call over its Pigeon channels, with each test starting the app
 * afresh through CarConnectionDart.startApp. In the first test, start answers a NONE error and a
 * head unit connection is reported as a started Wi-Fi MGU connection. Requesting vehicle
 * information then sends back the head unit's id. The second test shows start refusing when the
 * scan permission is denied, and then when the certificate asset is missing.
 */
package bridge2

import android.Manifest
import com.sysalio.headunit.MguHeadUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CarConnectionManagerNativeApiTest {
    private lateinit var dart: CarConnectionDart

    @Before
    fun start() {
        dart = CarConnectionDart.startApp().second
    }

    @Test
    fun startConnectsToTheHeadUnitAndReportsToDart() {
        dart.listen("CarConnectionManagerFlutterApi.sendConnectionChanged", "CarConnectionManagerFlutterApi.sendVehicleInformationReceived",
            "CarConnectionManagerFlutterApi.sendCarNetworkConnectionChanged")
        // start replies with a StartCarConnectionError even on success; NONE with an empty message
        // is the success answer.
        assertEquals(listOf(StartCarConnectionError(StartCarConnectionErrorType.NONE, "")), dart.startCarConnection())

        MguHeadUnit.connect()
        dart.idle()
        // Every sendConnectionChanged message is kept, but only the last must show the started
        // connection, so earlier states are allowed.
        val changed = dart.received.getValue("CarConnectionManagerFlutterApi.sendConnectionChanged").map { it!![0] as BridgeConnectionChanged }
        assertEquals(BridgeConnectionChanged(ConnectionType.WIFI, BridgeConnectionState.STARTED, ConnectionProtocol.MGU, MguGeneration.ID7OR8), changed.last())

        // The answer arrives through sendVehicleInformationReceived, which listen recorded, and
        // call has already idled the main looper before last reads it.
        dart.call("CarConnectionManagerNativeApi.requestVehicleInformation")
        val info = dart.last("CarConnectionManagerFlutterApi.sendVehicleInformationReceived")!![0] as BridgeVehicleInformation
        assertEquals(MguHeadUnit.headUnitId, info.systemInformation.headUnitId)
    }

    @Test
    fun startReportsMissingPermissionsAndCertificate() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        assertEquals(StartCarConnectionErrorType.INSUFFICIENT_PERMISSIONS, (dart.startCarConnection()!![0] as StartCarConnectionError).type)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        val mgu = BridgeMguConfiguration("", "app-id", "assets/certificates/missing.crt", true, false, BridgeTargetType.HEADUNIT)
        val config = BridgeCarConnectionConfiguration(mgu, null, false, true, BridgeNotificationTranslations("", "", "", "", "", "", "", ""), BridgeBrand.BMW)
        // The scan permission is granted again first, so this call can get past the permission
        // check and fail on the certificate path.
        assertEquals(StartCarConnectionErrorType.CERTIFICATE_MISSING, (dart.call("CarConnectionManagerNativeApi.start", config)!![0] as StartCarConnectionError).type)
    }
}

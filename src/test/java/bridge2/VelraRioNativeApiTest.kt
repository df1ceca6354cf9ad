/*
 * Checks a link that the car opens to a registered service, with data in both directions. Dart
 * registers the service's capabilities and accepts the car's open with ACCEPT_LINK_AND_SEND. It
 * then listens on the link, receives the car's "audio" data, sends its own data back, and closes
 * the link. Each step is matched against the same BridgeVelraRioData that onOpen reported.
 */
package bridge2

import com.sysalio.headunit.MguHeadUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VelraRioNativeApiTest {
    private lateinit var dart: CarConnectionDart
    /**
     * Last "channel=text" the car side got; each delivery overwrites it.
     */
    private var carReceived: String? = null

    @Before
    fun start() {
        dart = CarConnectionDart.startApp().second
        dart.startCarConnection()
        MguHeadUnit.connect()
        MguHeadUnit.velraRioReceiver = { _, channel, data -> carReceived = "$channel=${String(data)}" }
    }

    @Test
    fun linkOpenedByTheCarCarriesDataBothWays() {
        val api = "VelraRioFlutterApi."
        // Every onOpen is answered with ACCEPT_LINK_AND_SEND, which lets the car's open succeed.
        dart.listen(api + "onOpen", reply = PairingResponse.ACCEPT_LINK_AND_SEND)
        dart.listen(api + "onReceived", api + "onDataSent", api + "onClose")
        val capabilities = BridgeVelraRioCapabilities("media", 1000, 4096, ThresholdLevel.HIGH, ThresholdLevel.LOW, 5000)
        dart.call("VelraRioNativeApi.register", VelraRioAppData(capabilities, "phone-1", "Phone", "media.service"))
        assertEquals(listOf(true), dart.call("VelraRioNativeApi.isRegistered2", "media.service"))

        // The car opens the link by service name, consumer id and consumer name; a null id would
        // fail the test here.
        val linkId = MguHeadUnit.openVelraRioLink("media.service", "c1", "Rear screen")!!
        val link = BridgeVelraRioData(linkId, "media.service", BridgeVelraRioConsumer("c1", "Rear screen"))
        assertEquals(listOf(link), dart.await(api + "onOpen"))

        // The listener is registered for this link before the car sends on it.
        dart.call("VelraRioNativeApi.registerVelraRioListener", linkId)
        MguHeadUnit.sendVelraRioData(linkId, "audio", "hello".toByteArray())
        val received = dart.await(api + "onReceived")[0] as BridgeTransferData
        assertEquals(listOf(linkId, "audio", "hello"), listOf(received.linkId, received.channel, String(received.data)))

        // sendData answers 5, the byte count of "world"; onDataSent reports the same count as the
        // string "5".
        assertEquals(listOf(5L), dart.call("VelraRioNativeApi.sendData", BridgeTransferData(linkId, "audio", "world".toByteArray())))
        assertEquals("audio=world", carReceived)
        assertEquals(listOf(linkId, "5"), dart.await(api + "onDataSent"))

        dart.call("VelraRioNativeApi.closeVelraRio", linkId)
        // onClose reports the same link data that onOpen did.
        assertEquals(listOf(link), dart.await(api + "onClose"))
    }
}

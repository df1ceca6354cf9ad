/*
 * Drives the device-link bridge against the simulated head unit: Dart registers an app, the car
 * side receives its OPEN message and acknowledges it, and data then flows both ways. Setup starts
 * the app and the car connection, adds "nav-host" to the head unit's hosts, installs a receiver
 * that records each message as "key=text" and answers "O:nav" with "A:nav", and only then
 * connects. The test checks the register reply, the onConnected callback, the OPEN payload, the
 * outgoing JSON key format, and incoming bytes arriving as DeviceLinkData.
 */
package bridge2

import com.sysalio.headunit.MguHeadUnit
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceLinkNativeApiTest {
    private lateinit var dart: CarConnectionDart
    /** What the car-side host received, as "key=text". */
    private val carReceived = CopyOnWriteArrayList<String>()
    /**
     * Handle of the last message the car side saw; the test reuses it to send data back on the
     * same link.
     */
    private var handle = 0

    @Before
    fun start() {
        dart = CarConnectionDart.startApp().second
        dart.startCarConnection()
        MguHeadUnit.deviceLinkHosts.add("nav-host")
        // The car-side app acknowledges each OPEN with the connection info it was sent.
        MguHeadUnit.deviceLinkReceiver = { handle, key, data ->
            carReceived.add("$key=${String(data)}")
            this.handle = handle
            if (key == "O:nav") MguHeadUnit.sendDeviceLinkData(handle, "A:nav", data)
        }
        MguHeadUnit.connect()
    }

    @Test
    fun appConnectsAndExchangesDataWithTheCar() {
        val api = "DeviceLinkFlutterApi."
        dart.listen(api + "onConnected", api + "onDataReceived")
        val nav = DeviceLinkApp("nav-host", "nav", 3)

        assertEquals(listOf(true), dart.call("DeviceLinkNativeApi.register", nav))
        assertEquals(listOf(nav), dart.await(api + "onConnected"))
        // The OPEN payload is the app's name and version 3 from the DeviceLinkApp, plus protocol
        // version 1.
        assertEquals("O:nav={\"appName\":\"nav\",\"appVersion\":3,\"protocolVersion\":1}", carReceived.first())

        dart.call("DeviceLinkNativeApi.sendJson", DeviceLinkData("pos", "{\"x\":1}".toByteArray(), nav))
        // sendJson gives no result to wait on, so services run until the car has logged a second
        // message.
        dart.runServicesUntil { carReceived.size == 2 }
        // Outgoing JSON is keyed "J:<app>:<key>".
        assertEquals("J:nav:pos={\"x\":1}", carReceived[1])

        // Car-to-app data is keyed "D:<app>:<key>"; the app gets the bare key "img" and the
        // registered DeviceLinkApp.
        MguHeadUnit.sendDeviceLinkData(handle, "D:nav:img", byteArrayOf(1, 2, 3))
        val data = dart.await(api + "onDataReceived")[0] as DeviceLinkData
        assertEquals(listOf("img", listOf<Byte>(1, 2, 3), nav), listOf(data.key, data.data.toList(), data.app))
    }
}

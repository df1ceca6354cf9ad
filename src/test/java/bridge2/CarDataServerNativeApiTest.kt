/*
 * Checks that car data values reach Dart once an A4A head unit is attached. Before that, a value
 * request is answered with NOT_CONNECTED. After attaching and running the started services, the
 * data server reports itself connected. A requested value and a registered listener's change then
 * both arrive as key, JSON value and VIN.
 */
package bridge2

import com.sysalio.connected.car.BaseCarDataValue
import com.sysalio.headunit.A4aHeadUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CarDataServerNativeApiTest {
    private lateinit var dart: CarConnectionDart
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        dart = CarConnectionDart.startApp().second
        dart.startCarConnection()
    }

    @Test
    fun valuesOfTheA4aHeadUnitReachDart() {
        val api = "CarDataServerFlutterApi."
        dart.listen(api + "onResponseMessageReceived", api + "onErrorMessageReceived")
        dart.call("CarDataServerNativeApi.requestValue", "vehicle.VIN")
        // await polls for up to 5 s because the error is sent from the app's background threads,
        // not within the call.
        assertEquals(listOf(BridgeErrorCode.NOT_CONNECTED), dart.await(api + "onErrorMessageReceived"))

        A4aHeadUnit.setValue("vehicle.mileage", BaseCarDataValue("""{"km":1200}"""))
        A4aHeadUnit.brand = "MINI"
        A4aHeadUnit.attach(app)
        // Attaching starts services that Robolectric only records, and runServicesUntil runs them
        // until isConnected answers true.
        dart.runServicesUntil { dart.call("CarDataServerNativeApi.isConnected") == listOf(true) }

        dart.call("CarDataServerNativeApi.requestValue", "vehicle.mileage")
        val vin = "WBA00000000000001"
        assertEquals(listOf("vehicle.mileage", """{"km":1200}""", vin), dart.await(api + "onResponseMessageReceived"))

        dart.call("CarDataServerNativeApi.registerListener", "vehicle.mileage", 1000L)
        A4aHeadUnit.setValue("vehicle.mileage", BaseCarDataValue("""{"km":1201}"""))
        // await with count 2 reads the second response, so the first, older value cannot pass this
        // check.
        assertEquals(listOf("vehicle.mileage", """{"km":1201}""", vin), dart.await(api + "onResponseMessageReceived", 2))
    }
}

/*
 * Sets up a phone whose wallet holds a key for a registered, connected car, then talks to the app
 * the way Dart does. host() sends a pigeon request and unwraps its reply, and flutter() collects
 * what the app sends back on one method. Each test calls phone() first, because it starts the app,
 * and calls session() only afterwards.
 */
package evreza.rke

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.wallet.Vehicle
import standin.wallet.Wallet
import syrivan.WalletPhone
import testing.Dart
import testing.startAppAccepted

/**
 * RK1-RK4: Dart drives the remote keyless entry of a key in the phone's wallet (vivo, or Xiaomi)
 * through NativeRemoteKeylessHostApi and hears back on FlutterRemoteKeylessEntryApi; the car
 * answers through the wallet.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RemoteKeylessEntryTest {
    /**
     * LOCK is the function rk2 runs once, and PANIC is the one it runs as enduring and then stops.
     */
    private val car = Vehicle("WBA00000000000042", "rke-password", "0002").function(LOCK, false).function(PANIC, true)
    /**
     * The error value of a successful session start or stop; action statuses carry done instead,
     * whose message is empty.
     */
    private val ok = PgnRkeError(PgnRkeErrorType.NO_ERROR, "NO_ERROR", "")

    /** Starts the app on a phone of [maker] whose wallet holds a key for the car, in range. */
    private fun phone(maker: String, wallet: String) {
        WalletPhone.before(maker)
        Vehicle.register(car).setConnected(true)
        WalletPhone.install(maker)
        Wallet.of(wallet).pair(car.pairingPassword, "My BMW", setOf(0, 1, 2))
        startAppAccepted()
    }

    /**
     * A pigeon reply is a list, and a success holds only the result, so single() fails on any
     * reply with more elements.
     */
    private fun host(method: String, vararg args: Any?): Any? =
        (Dart.send("dev.flutter.pigeon.smacc.NativeRemoteKeylessHostApi.$method", args.toList(), RkeMessageCodec) as List<*>).single()

    /**
     * Returns a list that grows as messages arrive, so it must be created before the call that
     * triggers them.
     */
    private fun flutter(method: String) = Dart.messages("dev.flutter.pigeon.smacc.FlutterRemoteKeylessEntryApi.$method", RkeMessageCodec)

    /** Dart picks the car and starts a session; it is active once the car is found in range. */
    private fun session(): List<Any?> {
        val started = flutter("sendStartSessionResponse")
        host("setActiveVehicle", car.readerId)
        // 1 is the request id, echoed back in the response as PgnRkeSuccessResponse(1, ok).
        host("startSession", 1L)
        Dart.idleUntil { started.isNotEmpty() && host("hasActiveSession") == true }
        return started
    }

    @Test
    fun rk1_sessionStartsWithTheCarInRangeAndStops() {
        phone("vivo", "com.vivo.wallet")
        val active = flutter("sendActiveSessionUpdated")
        val stopped = flutter("sendStopSessionResponse")
        assertEquals(false, host("hasActiveSession"))

        val started = session()
        // A second start while a session is active must yield SESSION_ALREADY_EXISTS as the second
        // start response.
        host("startSession", 2L)
        host("stopSession", 3L)

        Dart.idleUntil { stopped.isNotEmpty() && started.size == 2 }
        assertEquals(listOf(PgnRkeSuccessResponse(1, ok)), started[0])
        assertEquals(PgnRkeErrorType.SESSION_ALREADY_EXISTS, ((started[1] as List<*>)[0] as PgnRkeSuccessResponse).rkeError.errorType)
        assertEquals(listOf(PgnRkeSuccessResponse(3, ok)), stopped.single())
        assertEquals(false, host("hasActiveSession"))
        // Active-session updates arrive as true, true, and then false from the stop.
        assertEquals(listOf(listOf(true), listOf(true), listOf(false)), active)
    }

    @Test
    fun rk2_actionsRunOnTheCarAndAnEnduringOneRunsUntilStopped() {
        phone("Xiaomi", "com.miui.tsmclient")
        session()
        val statuses = flutter("sendExecutedActionStatus")
        val stops = flutter("sendStopEnduringActionResponse")
        val done = PgnRkeError(PgnRkeErrorType.NO_ERROR, "", "")

        // The last argument is the request id, 10, which the status reports back; LOCK is sent
        // with false, and PANIC later with true.
        host("executeAction", PgnRkeExecuteActionMessage(LOCK.toLong(), 1, false, 10))
        Dart.idleUntil { statuses.size == 1 }
        assertEquals(listOf(PgnRkeActionExecutionStatus(10, Vehicle.EXECUTED.toLong(), done)), statuses[0])
        assertEquals(1, car.status(LOCK))
        host("executeAction", PgnRkeExecuteActionMessage(PANIC.toLong(), 1, true, 11))
        // Waits until the car shows PANIC at 1, meaning the enduring action is running, before
        // asking to stop it.
        Dart.idleUntil { car.status(PANIC) == 1 }
        host("stopEnduringAction", PgnRkeStopActionMessage(PANIC.toLong(), 1, 12))
        Dart.idleUntil { stops.isNotEmpty() && statuses.size == 2 && car.status(PANIC) == 0 }

        assertEquals(listOf(PgnRkeSuccessResponse(12, ok)), stops.single())
        assertEquals(listOf(PgnRkeActionExecutionStatus(11, 2, done)), statuses[1])
        assertEquals(PgnRkeSupportInfo(true, true, true, true), host("checkRkeSupport"))
        assertEquals(PgnRkePassiveEntryAvailabilityResponse(true, PgnRkeError(PgnRkeErrorType.NO_ERROR, "", "")),
            host("isPassiveEntryAvailable"))
    }

    @Test
    fun rk3_vehicleReportsAndConnectionStatesFollowTheCar() {
        phone("vivo", "com.vivo.wallet")
        val reports = flutter("sendVehicleReport")
        val states = flutter("sendVehicleConnectionStates")
        // Before Dart picks a car there is no report to fetch, and the fetch still answers.
        assertEquals(PgnRkeVehicleReports(emptyList()), host("fetchAllVehicleReports"))
        session()
        val idle = PgnRkeFunctionStatus(0, emptyList())
        // After a session starts, the report lists both function ids, each with the idle status
        // above.
        val report = PgnRkeVehicleReport(car.readerId, listOf(LOCK.toLong(), PANIC.toLong()), mapOf(LOCK.toLong() to idle, PANIC.toLong() to idle))
        Dart.idleUntil { reports.lastOrNull() == listOf(report) }

        // Both subscription calls reply with null, the pigeon reply of a method that has no
        // result.
        assertEquals(null, host("enableRkeOemSubscription"))
        assertEquals(PgnRkeVehicleReports(listOf(report)), host("fetchAllVehicleReports"))
        assertEquals(null, host("disableRkeOemSubscription"))
        car.setConnected(false)
        // Disconnecting the car must send a second connection-state message and end the session.
        Dart.idleUntil { states.size == 2 && host("hasActiveSession") == false }
        assertEquals(listOf(listOf(listOf(PgnRkeVehicleConnectionState(car.readerId, true))),
            listOf(listOf(PgnRkeVehicleConnectionState(car.readerId, false)))), states)
        // Once disconnected, the last report still names the car but lists no functions.
        assertEquals(listOf(PgnRkeVehicleReport(car.readerId, emptyList(), emptyMap())), reports.last())
    }

    /** RK4 on a phone of [maker]: Dart's passthrough data reaches the car, and the car's answer reaches Dart, byte for byte. */
    private fun passthrough(maker: String, wallet: String) {
        phone(maker, wallet)
        val fromVehicle = flutter("sendPassthroughDataFromVehicle")
        session()
        val message = byteArrayOf(0x7E, 0x11, 0x22, 0x33, 0x44, 0x7F)

        host("sendPassthroughData", message)
        // The car answers only after it has received Dart's bytes.
        Dart.idleUntil { car.received.isNotEmpty() }
        car.sendToPhone(byteArrayOf(0x7E, 0x01, 0x7F))
        Dart.idleUntil { fromVehicle.isNotEmpty() }

        assertArrayEquals(message, car.received.single())
        // The car's bytes reach Dart as the only element of the message's argument list.
        assertArrayEquals(byteArrayOf(0x7E, 0x01, 0x7F), (fromVehicle.single() as List<*>).single() as ByteArray)
    }

    @Test
    fun rk4_passthroughDataGoesToTheCarAndComesBack() = passthrough("vivo", "com.vivo.wallet")

    @Test
    fun rk4_passthroughDataGoesToTheCarAndComesBackOnXiaomi() = passthrough("Xiaomi", "com.miui.tsmclient")

    /** RK5: no NFC reader client matches on Android, so Dart's NFC host calls find no handler (channel-error). */
    @Test
    fun rk5_nfcHostApiIsLeftWithoutAHandler() {
        phone("vivo", "com.vivo.wallet")
        // Holds the names of every channel that has a handler set on the engine's executor.
        val channels = Dart.engine.dartExecutor.channelsWithHandlers

        assertTrue(channels.contains("dev.flutter.pigeon.smacc.NativeRemoteKeylessHostApi.startSession"))
        assertTrue(channels.none { it.startsWith("dev.flutter.pigeon.smacc.NativeNfcHostApi.") })
    }

    private companion object {
        /**
         * Function ids; pigeon messages carry them as Long, hence toLong().
         */
        const val LOCK = 1
        const val PANIC = 7
    }
}

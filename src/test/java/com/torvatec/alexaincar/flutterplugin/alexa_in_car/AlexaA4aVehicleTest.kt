/*
 * Checks that AlexaCarCommunicator forwards volume warnings, the Bluetooth switch and directives
 * to whichever vehicle is set on it. The fakes record one name per Completable when it is
 * subscribed. Before a vehicle is set, calls complete without reaching anything; once an
 * AlexaA4aVehicle is set, they reach the fakes in the order they were called.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car

import com.torvatec.alexaincar.flutterplugin.a4a.IAudioSourceService
import com.torvatec.alexaincar.flutterplugin.a4a.IBonAlexaCommunicatorService
import com.torvatec.alexaincar.flutterplugin.mock.MockVehicleInfoSource
import de.torvatec.connected.lib.alexa_in_car.car.AlexaCarCommunicator
import de.torvatec.connected.lib.alexa_in_car.directives.DirectivePayloadId
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Test

class AlexaA4aVehicleTest {
    private val calls = mutableListOf<String>()

    /**
     * fromAction runs only on subscription, so a name is recorded only when the communicator
     * actually subscribes to the Completable.
     */
    private fun call(name: String) = Completable.fromAction { calls.add(name) }

    private val communicator = object : IBonAlexaCommunicatorService {
        override fun directivesObservable() = Observable.just(DirectivePayloadId("a4a", null, false))
        override fun sendNoBluetoothAudioFound() = call("noBluetooth")
        override fun sendLowVolumeWarning(deviceName: String) = call("low $deviceName")
        override fun sendVeryLowVolumeWarning(deviceName: String) = call("veryLow $deviceName")
        override fun resetVolumeWarning() = call("reset")
    }

    private val audioSource = object : IAudioSourceService {
        override fun switchAutomaticallyToBluetooth() = call("bluetooth")
    }

    @Test
    fun carCommunicatorReachesTheA4aServicesThroughTheVehicle() {
        val car = AlexaCarCommunicator()
        car.sendLowVolumeWarning("Phone").blockingAwait()
        // With no vehicle set, the call completes and records nothing.
        assertEquals(emptyList<String>(), calls)

        car.vehicle = AlexaA4aVehicle(communicator, audioSource, MockVehicleInfoSource())
        // concatArray subscribes to each Completable after the previous one completes, so the
        // recorded order matches the order of the calls.
        Completable.concatArray(
            car.sendLowVolumeWarning("Phone"), car.sendVeryLowVolumeWarning("Phone"), car.resetVolumeWarning(),
            car.switchAutomaticallyToBluetooth(), car.reportStreamingFinished()
        ).blockingAwait()
        // Five calls but four names: reportStreamingFinished reaches neither fake.
        assertEquals(listOf("low Phone", "veryLow Phone", "reset", "bluetooth"), calls)
        assertEquals("a4a", car.directivesObservable().blockingFirst().id)
    }
}

// Stand-in for the A4A head unit's Alexa communicator and audio-source services (car SDK): they hand on to A4aHeadUnit,
// which announces the directives and shows the warnings and switches the audio source that the phone asks for.
package com.sysalio.headunit

import com.sysalio.connected.car.data.VehicleVin
import com.torvatec.alexaincar.flutterplugin.a4a.IAudioSourceService
import com.torvatec.alexaincar.flutterplugin.a4a.IBonAlexaCommunicatorService
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.VehicleInfoSource
import de.torvatec.connected.lib.alexa_in_car.car.MappingStatus
import de.torvatec.connected.lib.alexa_in_car.car.VehicleInfo
import de.torvatec.connected.lib.alexa_in_car.directives.DirectivePayloadId
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.Locale

class A4aAlexaServices : IBonAlexaCommunicatorService, IAudioSourceService, VehicleInfoSource {
    override var vehicleInfoUpdateHandler: ((VehicleInfo) -> Unit)? = null

    override val vehicleInfo: VehicleInfo
        get() = VehicleInfo((A4aHeadUnit.carData["vehicle.VIN"] as? VehicleVin)?.vin.orEmpty(), MappingStatus.MAPPED, Locale.getDefault())

    override fun directivesObservable(): Observable<DirectivePayloadId> = A4aHeadUnit.alexaDirectives

    override fun sendNoBluetoothAudioFound() = ask("no-bluetooth-audio")

    override fun sendLowVolumeWarning(deviceName: String) = ask("low-volume $deviceName")

    override fun sendVeryLowVolumeWarning(deviceName: String) = ask("very-low-volume $deviceName")

    override fun resetVolumeWarning() = ask("reset-volume-warning")

    override fun switchAutomaticallyToBluetooth() = ask("switch-to-bluetooth")

    private fun ask(request: String): Completable = Completable.fromAction { A4aHeadUnit.alexaRequests.add(request) }
}

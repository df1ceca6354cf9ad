/*
 * Adapts a communicator service and an audio source service to the vehicle interface of the Alexa
 * library. Directives and Bluetooth warnings go to the communicator service. A request to enable
 * streaming goes to the audio source service. Fast forward, audio info and disabling streaming
 * complete at once without any call. Vehicle info is taken from the supplied source when the
 * object is built.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car

import com.torvatec.alexaincar.flutterplugin.a4a.IAudioSourceService
import com.torvatec.alexaincar.flutterplugin.a4a.IBonAlexaCommunicatorService
import de.torvatec.connected.lib.alexa_in_car.car.IAlexaVehicle
import de.torvatec.connected.lib.alexa_in_car.car.VehicleInfo
import de.torvatec.connected.lib.alexa_in_car.directives.DirectivePayloadId
import de.torvatec.connected.lib.audio.models.IAudioMetadata
import de.torvatec.connected.lib.audio.volume.VolumeNotificationType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import com.jakewharton.rxrelay3.PublishRelay

class AlexaA4aVehicle(
    private val communicatorService: IBonAlexaCommunicatorService,
    private val audioSourceService: IAudioSourceService,
    private val vehicleInfoSource: VehicleInfoSource
): IAlexaVehicle {
    /**
     * Holds the value read from the source at construction; it is not read again, so it changes
     * only if this property is reassigned.
     */
    override var vehicleInfo: VehicleInfo = vehicleInfoSource.vehicleInfo

    override fun directivesObservable(): Observable<DirectivePayloadId> {
        return communicatorService.directivesObservable()
    }

    override fun ignoreFastForwardCommand(): Completable {
        // Not supported
        return Completable.complete()
    }

    override fun sendAudioInfo(audioMetadata: IAudioMetadata): Completable {
        return Completable.complete()
    }

    override fun sendNoBluetoothAudioFound(): Completable {
        return communicatorService.sendNoBluetoothAudioFound()
    }

    override fun sendPhoneVolumeNotification(
        volumeNotificationType: VolumeNotificationType,
        deviceName: String
    ): Completable {
        // The when has no else branch, so adding a value to VolumeNotificationType stops this from
        // compiling until the new value is mapped to a communicator call.
        return when (volumeNotificationType) {
            VolumeNotificationType.NO_NOTIFICATION -> {
                communicatorService.resetVolumeWarning()
            }
            VolumeNotificationType.VOLUME_LOW -> {
                communicatorService.sendLowVolumeWarning(deviceName)
            }
            VolumeNotificationType.VOLUME_VERY_LOW -> {
                communicatorService.sendVeryLowVolumeWarning(deviceName)
            }
        }
    }

    /**
     * Each call returns a new relay that this class never feeds, so subscribers receive no owner
     * info values.
     */
    override fun ownerInfoObservable(): Observable<Boolean> = PublishRelay.create()

    override fun switchAudioSourceForStreaming(enable: Boolean): Completable {
        // Only enabling triggers the automatic switch to Bluetooth; disabling completes without
        // contacting the audio source service.
        return if (enable) {
            audioSourceService.switchAutomaticallyToBluetooth()
        } else {
            Completable.complete()
        }
    }
}

/*
 * The operations AlexaCarCommunicator forwards to the connected vehicle. Volume warnings and the
 * Bluetooth switch are single calls here, each taking a parameter, instead of one method each.
 */
package de.torvatec.connected.lib.alexa_in_car.car

import de.torvatec.connected.lib.alexa_in_car.directives.DirectivePayloadId
import de.torvatec.connected.lib.audio.models.IAudioMetadata
import de.torvatec.connected.lib.audio.volume.VolumeNotificationType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * One kind of head unit that Alexa streams to.
 */
interface IAlexaVehicle {
    /**
     * Mutable, so the VIN, mapping status and locale can be replaced on a live instance.
     */
    var vehicleInfo: VehicleInfo

    fun directivesObservable(): Observable<DirectivePayloadId>
    fun ignoreFastForwardCommand(): Completable
    fun ownerInfoObservable(): Observable<Boolean>
    fun sendAudioInfo(audioMetadata: IAudioMetadata): Completable
    fun sendNoBluetoothAudioFound(): Completable
    fun sendPhoneVolumeNotification(volumeNotificationType: VolumeNotificationType, deviceName: String): Completable
    fun switchAudioSourceForStreaming(enable: Boolean): Completable
}

/*
 * The car-facing calls of the audio library. isReady answers at once, the Observables deliver what
 * the car announces, and each Completable stands for one message sent to the car.
 */
package de.torvatec.connected.lib.alexa_in_car.car

import de.torvatec.connected.lib.alexa_in_car.directives.DirectivePayloadId
import de.torvatec.connected.lib.audio.models.IAudioMetadata
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * What the audio library says to and hears from the car.
 */
interface IAlexaCarCommunicator {
    fun isReady(): Boolean
    fun directivesObservable(): Observable<DirectivePayloadId>
    fun ownerInfoObservable(): Observable<Boolean>
    fun ignoreFastForwardCommand(): Completable
    fun sendAudioInfo(audioMetadata: IAudioMetadata): Completable
    fun sendNoBluetoothAudioFound(): Completable
    /**
     * AlexaCarCommunicator turns these two into switchAudioSourceForStreaming(true) and
     * switchAudioSourceForStreaming(false).
     */
    fun switchAutomaticallyToBluetooth(): Completable
    fun reportStreamingFinished(): Completable
    fun sendLowVolumeWarning(deviceName: String): Completable
    fun sendVeryLowVolumeWarning(deviceName: String): Completable
    fun resetVolumeWarning(): Completable
}

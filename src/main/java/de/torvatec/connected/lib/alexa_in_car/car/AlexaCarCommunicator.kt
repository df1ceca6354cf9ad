/*
 * Keeps the connected vehicle in a BehaviorRelay and routes every call to it. Sends are deferred,
 * so the vehicle is read when the Completable is subscribed, not when it is built. Listeners
 * switch to the new vehicle's stream whenever the vehicle is replaced, dropping the old one.
 */
package de.torvatec.connected.lib.alexa_in_car.car

import de.torvatec.connected.lib.alexa_in_car.directives.DirectivePayloadId
import de.torvatec.connected.lib.audio.models.IAudioMetadata
import de.torvatec.connected.lib.audio.volume.VolumeNotificationType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import com.jakewharton.rxrelay3.BehaviorRelay
import java.util.Optional

/**
 * Speaks to the vehicle that is connected now. Without one, nothing is heard and what is sent
 * completes without effect.
 */
class AlexaCarCommunicator : IAlexaCarCommunicator {
    /**
     * RxRelay accepts no nulls, so absence is an empty Optional. The default value gives new
     * subscribers a value at once.
     */
    private val vehicleRelay = BehaviorRelay.createDefault(Optional.empty<IAlexaVehicle>())

    var vehicle: IAlexaVehicle?
        get() = vehicleRelay.value?.orElse(null)
        set(value) = vehicleRelay.accept(Optional.ofNullable(value))

    private fun send(action: (IAlexaVehicle) -> Completable): Completable =
        Completable.defer { vehicle?.let(action) ?: Completable.complete() }

    /**
     * When the vehicle is cleared, the stream goes quiet but does not complete, since the relay
     * never terminates. It resumes with the next vehicle.
     */
    private fun <T : Any> listen(source: (IAlexaVehicle) -> Observable<T>): Observable<T> =
        vehicleRelay.switchMap { if (it.isPresent) source(it.get()) else Observable.empty() }

    override fun isReady(): Boolean = vehicle != null

    override fun directivesObservable(): Observable<DirectivePayloadId> = listen { it.directivesObservable() }

    override fun ownerInfoObservable(): Observable<Boolean> = listen { it.ownerInfoObservable() }

    override fun ignoreFastForwardCommand(): Completable = send { it.ignoreFastForwardCommand() }

    override fun sendAudioInfo(audioMetadata: IAudioMetadata): Completable = send { it.sendAudioInfo(audioMetadata) }

    override fun sendNoBluetoothAudioFound(): Completable = send { it.sendNoBluetoothAudioFound() }

    /**
     * The start and the end of streaming are the same vehicle call, with true and with false.
     */
    override fun switchAutomaticallyToBluetooth(): Completable = send { it.switchAudioSourceForStreaming(true) }

    override fun reportStreamingFinished(): Completable = send { it.switchAudioSourceForStreaming(false) }

    override fun sendLowVolumeWarning(deviceName: String): Completable =
        send { it.sendPhoneVolumeNotification(VolumeNotificationType.VOLUME_LOW, deviceName) }

    override fun sendVeryLowVolumeWarning(deviceName: String): Completable =
        send { it.sendPhoneVolumeNotification(VolumeNotificationType.VOLUME_VERY_LOW, deviceName) }

    override fun resetVolumeWarning(): Completable =
        send { it.sendPhoneVolumeNotification(VolumeNotificationType.NO_NOTIFICATION, "") }
}

package de.torvatec.connected.lib.audio.volume

import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler
import de.torvatec.connected.lib.audio.source.IBluetoothDeviceInfoProvider
import de.torvatec.connected.lib.util.kotlin_extensions.subscribeOnMain
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import logging.LoggerFactory

/**
 * Notifies the Alexa in car communicator on low audio volume.
 *
 * Will emit a low/very low audio event when the volume is at or below LOW_AUDIO_THRESHOLD/VERY_LOW_AUDIO_THRESHOLD.
 * Upon the first low volume, an attempt will be made to increase the music volume instead.
 */
class AudioVolumeNotificationHandler(
    private val audioVolumeChangeHandler: IAudioVolumeChangeHandler,
    private val bluetoothDeviceInfoProvider: IBluetoothDeviceInfoProvider,
    private val audioPlayerServiceHandler: IAudioPlayerServiceHandler,
    internal val alexaCarCommunicator: IAlexaCarCommunicator,
    internal val audioManagerService: IAudioManagerService,
    private val disposables: CompositeDisposable
) : IAudioVolumeNotificationHandler {
    private val logger = LoggerFactory.getLogger("AlexaInCar")

    /**
     * Checks if the audio is in the normal audio mode. Emits once in normal mode and completes
     * without a value during a phone call, a VoIP call or while the ringtone is playing.
     * Errors are logged and turned into completion.
     *
     * @return [Maybe] which can be used to listen on.
     */
    private fun checkNormalAudio(): Maybe<Unit> {
        // The audio mode is read when this Maybe is subscribed, not when it is built.
        return Maybe.create<Unit> {
            if (isInSpecialAudioMode()) {
                // We are in a special call audio mode so complete without a value
                it.onComplete()
            } else {
                // Emit so that we can start the dependent functions
                it.onSuccess(Unit)
            }
        }.doOnError {
            logger.error("Could not detect the current audio mode", it)
        }.onErrorComplete()
    }

    private fun isInSpecialAudioMode(): Boolean {
        return when (audioManagerService.audioMode) {
            // UNKNOWN counts as normal, so warnings are still sent when the mode cannot be
            // determined.
            IAudioManagerService.AudioMode.NORMAL, IAudioManagerService.AudioMode.UNKNOWN -> false
            IAudioManagerService.AudioMode.PLAYING_RINGTONE -> {
                logger.info("The ringtone is currently playing!")
                true
            }
            IAudioManagerService.AudioMode.IN_PHONE_CALL -> {
                logger.info("The user is currently on a phone call!")
                true
            }
            IAudioManagerService.AudioMode.IN_VOIP_CALL -> {
                logger.info("The user is currently on a VoIP call!")
                true
            }
        }
    }

    private var volumeAdjusted = false

    companion object {
        /**
         * Audio volume at or below which the audio is considered to be at a very low level.
         */
        const val VERY_LOW_AUDIO_THRESHOLD = 0.3F

        /**
         * Audio volume at or below which the audio is considered to be at a low level.
         */
        const val LOW_AUDIO_THRESHOLD = 0.5F
    }

    /** Possible volume levels */
    private enum class VolumeLevel {
        NORMAL, LOW, VERY_LOW
    }

    private data class VolumeLevelWithPlaybackState(
        val volumeLevel: VolumeLevel,
        val playbackReady: Boolean
    )

    private fun mapAudioVolumeToVolumeLevel(volume: Float): VolumeLevel {
        return when {
            volume <= VERY_LOW_AUDIO_THRESHOLD -> VolumeLevel.VERY_LOW
            // Exactly 0.3 is caught by the branch above, so this range only covers values above
            // 0.3 up to 0.5. For example, 0.3 gives VERY_LOW, 0.4 and 0.5 give LOW, and 0.51 gives
            // NORMAL.
            volume in VERY_LOW_AUDIO_THRESHOLD..LOW_AUDIO_THRESHOLD -> VolumeLevel.LOW
            else -> VolumeLevel.NORMAL
        }
    }

    private fun notifyVolumeLevel(volumeLevel: VolumeLevel): Completable {
        // Returning here leaves volumeAdjusted untouched, so the first-adjust attempt is kept for
        // a later event once the communicator is ready.
        if (!alexaCarCommunicator.isReady()) {
            logger.warn("AlexaCarCommunicator is not ready. Can't notify volume level")
            return Completable.complete()
        }

        val deviceName = bluetoothDeviceInfoProvider.getDeviceName()
        logger.debug("Bluetooth Device '${deviceName}' has audio volume level $volumeLevel")
        // Whether this is the first time the volume gets adjusted
        val initialVolume = !volumeAdjusted
        volumeAdjusted = true

        return when (volumeLevel) {
            VolumeLevel.LOW,
            VolumeLevel.VERY_LOW -> checkNormalAudio().flatMapCompletable {
                when {
                    // Because of short-circuiting, adjustMusicVolume is only attempted on the
                    // first event. If it returns false, the matching warning is sent instead.
                    initialVolume && audioManagerService.adjustMusicVolume() -> {
                        // Don't send warning for the first time volume gets adjusted.
                        Completable.complete()
                    }
                    volumeLevel == VolumeLevel.LOW -> alexaCarCommunicator.sendLowVolumeWarning(deviceName)
                    else -> alexaCarCommunicator.sendVeryLowVolumeWarning(deviceName)
                }
            }
            VolumeLevel.NORMAL -> when (initialVolume) {
                true -> Completable.complete() // Don't reset volume for the first time when volume gets adjusted
                else -> alexaCarCommunicator.resetVolumeWarning()
            }
        }
    }

    /**
     * @return An observable of the playback readiness of the current player
     */
    private fun playbackReadyObservable(): Observable<Boolean> {
        // switchMap drops the previous player's state stream once a new player is loaded.
        return audioPlayerServiceHandler.loadedPlayer.switchMap { player ->
            player.stateObservable.map { player.isPlaybackReady() }
        }.distinctUntilChanged()
    }

    /**
     * Subscribe to the current volume level and the current playback state. Notify the alexa in car
     * communicator on changes while playback is ready.
     * @return The subscription to the changes.
     */
    private fun subscribeToPlaybackAndVolumeChanges(): Disposable {
        val playbackReady = playbackReadyObservable()
        val volumeLevel = volumeLevelObservable()

        // Nothing is emitted until both playback readiness and volume level have produced a value.
        val volumeChangeSubscription = Observable.combineLatest(
            playbackReady,
            volumeLevel,
            { _playbackReady: Boolean, _volumeLevel: VolumeLevel ->
                VolumeLevelWithPlaybackState(
                    _volumeLevel,
                    _playbackReady
                )
            })
            .filter { it.playbackReady }
            .distinctUntilChanged()
            .flatMapCompletable {
                notifyVolumeLevel(it.volumeLevel)
            }
            .subscribe(
                {
                    logger.trace("Completed subscription to playback and volume changes unexpectedly")
                },
                {
                    logger.error("Error while sending VolumeChange information", it)
                })

        return volumeChangeSubscription
    }

    /**
     * @return The current volume level in an observable.
     */
    private fun volumeLevelObservable(): Observable<VolumeLevel> {
        return audioVolumeChangeHandler.audioVolume
            .map {
                logger.debug("Audio volume is $it")
                mapAudioVolumeToVolumeLevel(
                    it
                )
            }
            .distinctUntilChanged()
            .subscribeOnMain()
    }

    override fun deinit() {
        audioVolumeChangeHandler.deinit()
        disposables.clear()
    }

    override fun init() {
        audioVolumeChangeHandler.init()
        disposables.add(subscribeToPlaybackAndVolumeChanges())
        // The flag is reset on every init, so each init gets a fresh first-adjust attempt.
        volumeAdjusted = false
    }
}

/*
 * Plays a locally stored, per-language spoken error recording when the audio player reports an
 * error, and keeps those recordings current by downloading a zip of them. monitorPlaybackErrors
 * follows the error stream of whichever player is loaded and calls playPlaybackErrorMessage. That
 * method switches the car to Bluetooth, plays the recording, then reports streaming finished.
 * Playback creates a MediaPlayer and an active media session on the main thread, plays on IO,
 * waits a fixed delay, then releases both on main. A time gate guarded by the instance lock keeps
 * messages from overlapping or repeating too quickly.
 */
package de.torvatec.connected.lib.alexa_in_car.speech

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.SystemClock
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator
import de.torvatec.connected.lib.apis.avs.IAvsPrerecordedAudioApi
import de.torvatec.connected.lib.audio.player.PlayerError
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler
import de.torvatec.connected.lib.logging.IAlexaAnalytics
import de.torvatec.connected.lib.util.ExponentialBackoffPolicy
import de.torvatec.connected.lib.util.IConnectivityProvider
import de.torvatec.connected.lib.util.ZipUtils
import de.torvatec.connected.lib.util.kotlin_extensions.observeOnIO
import de.torvatec.connected.lib.util.kotlin_extensions.observeOnMain
import de.torvatec.connected.lib.util.kotlin_extensions.subscribeOnIO
import de.torvatec.connected.lib.util.kotlin_extensions.subscribeOnMain
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AlexaPlaybackErrorHandlerService(
    private val internalAppFolder: File,
    private val avsPrerecordedAudioApi: IAvsPrerecordedAudioApi,
    private val audioPlayerServiceHandler: IAudioPlayerServiceHandler,
    private val alexaCarCommunicator: IAlexaCarCommunicator,
    private val context: Context,
    private val alexaErrorMessageLastSyncStorageService: IAlexaErrorMessageLastSyncStorageService,
    private val alexaLanguageStorageService: IAlexaLanguageStorageService,
    private val alexaAnalytics: IAlexaAnalytics,
    private val connectivityProvider: IConnectivityProvider
) : IAlexaPlaybackErrorHandlerService {
    /**
     * Uptime in ms before which a new message request completes without playing; 0 lets the first
     * request through. It is set to now plus 10 s when playback starts and reset to now plus 3 s
     * when playback ends.
     */
    private var earliestAllowedTime = 0L

    private val logger: Logger = LoggerFactory.getLogger("AlexaInCar")

    /**
     * Created on first use; mkdir leaves an existing folder unchanged.
     */
    private val errorRecordingsFolder by lazy {
        File(internalAppFolder, ERROR_RECORDINGS_FOLDER_NAME).also { it.mkdir() }
    }

    /**
     * The en_US recording is the fallback for every language, and shouldSynchronize also treats it
     * as the marker that a sync has succeeded.
     */
    private val defaultAudioFile: File
        get() = File(errorRecordingsFolder, ERROR_RECORDING_FILENAME_EN_US)

    /**
     * Because this is a getter, each access returns a new Single, and each subscription builds a
     * fresh player and session. The session is set active in STATE_PLAYING with no actions.
     */
    private val createPlayerAndSession: Single<MediaPlayerWithSession>
        get() = Single.fromCallable {
            logger.debug("Creating audio player for audio error message")

            val mediaSession = MediaSessionCompat(context, "Streaming Failure Message").apply {
                isActive = true
                setPlaybackState(
                    PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1.0f)
                        .setActions(0)
                        .build()
                )
            }

            val mediaPlayer = MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
            }
            MediaPlayerWithSession(mediaPlayer, mediaSession)
        }

    private data class MediaPlayerWithSession(
        val mediaPlayer: MediaPlayer,
        val mediaSession: MediaSessionCompat
    )

    /**
     * Worked example of the gate: a request at t=100000 sets it to 110000, so a request at 105000
     * completes silently. If playback ends at 102000, doFinally moves the gate to 105000. The gate
     * therefore blocks for 10 s while playback is under way and 3 s after it ends.
     */
    private fun playAudioErrorMessage(alexaLanguage: Locale): Completable {
        /**
         * Deferred so the gate is checked when the Completable is subscribed, not when it is
         * built.
         */
        return Completable.defer {
            synchronized(this) {
                if (time() < earliestAllowedTime) {
                    return@defer Completable.complete()
                }

                earliestAllowedTime = time() + MINIMUM_SPEECH_DURATION_MS
            }

            // If neither the language file nor the en_US fallback exists, a warning is logged and
            // the Completable completes without playing.
            val errorAudioFile = getErrorRecordingForLanguage(alexaLanguage)
            if (errorAudioFile.exists()) {
                // The stream plays on IO, waits DELAY_DESTROY_PLAYER_MS after completion, then
                // releases on main. On error it releases first and then re-emits the error. On
                // dispose it releases through a separate subscription, because the cancelled chain
                // no longer runs.
                createPlayerAndSession
                    .subscribeOnMain()
                    .flatMapCompletable { playerWithSession ->
                        Single.just(playerWithSession)
                            .observeOnIO()
                            .flatMap(playStream(errorAudioFile.absolutePath))
                            .delay(DELAY_DESTROY_PLAYER_MS, TimeUnit.MILLISECONDS)
                            .observeOnMain()
                            .flatMapCompletable(stopPlayer())
                            .onErrorResumeNext { e ->
                                Single.just(playerWithSession)
                                    .observeOnMain()
                                    .flatMapCompletable(stopPlayer())
                                    .andThen(Completable.error(e))
                            }
                            .doOnDispose {
                                Single.just(playerWithSession)
                                    .observeOnMain()
                                    .flatMapCompletable(stopPlayer())
                                    .subscribe()
                            }
                    }
                    .doFinally {
                        // doFinally runs on completion, error and disposal alike, so the shorter
                        // post-play gate is always applied.
                        synchronized(this) { earliestAllowedTime = time() + DELAY_DESTROY_PLAYER_MS }
                    }
            } else {
                logger.warn("Audio error message file for $alexaLanguage could not be found: $errorAudioFile")
                Completable.complete()
            }
        }
    }

    /**
     * The Single stays pending until the completion listener fires. prepare is synchronous, and
     * anything thrown by setDataSource, prepare or start inside create becomes the Single's error.
     */
    private fun playStream(path: String): (MediaPlayerWithSession) -> Single<MediaPlayerWithSession> =
        { mediaPlayerWithSession ->
            Single.create { sessionEmitter ->
                logger.debug("Playing audio error message now")
                val mediaPlayer = mediaPlayerWithSession.mediaPlayer
                mediaPlayer.setDataSource(path)
                mediaPlayer.setOnCompletionListener { sessionEmitter.onSuccess(mediaPlayerWithSession) }
                mediaPlayer.prepare()
                mediaPlayer.start()
            }
        }

    /**
     * Example: if the last check was 09:00 yesterday and it is now 10:00, the cutoff is 10:00
     * yesterday, the last check is before it, so this returns true. A missing en_US file also
     * forces a sync.
     */
    private fun shouldSynchronize(): Boolean {
        val earlierDate = Calendar.getInstance()
        earlierDate.add(Calendar.HOUR, -SYNCHRONIZATION_INTERVAL_HOURS)

        return alexaErrorMessageLastSyncStorageService.lastCheckedOn.before(earlierDate.time)
            || !File(errorRecordingsFolder, ERROR_RECORDING_FILENAME_EN_US).exists()
    }

    /**
     * Releases both the player and the session. Callers schedule this on the main thread, where
     * they were created.
     */
    private fun stopPlayer(): (MediaPlayerWithSession) -> Completable = { mediaPlayerWithSession ->
        Completable.fromAction {
            logger.debug("Playing the audio error message finished")
            with(mediaPlayerWithSession) {
                mediaPlayer.release()
                mediaSession.release()
            }
        }
    }

    /**
     * shouldSynchronize is checked once before downloading and again inside a lock on the
     * folder-name constant. Concurrent calls may each download, but only one extracts and stamps
     * the sync time.
     */
    override fun downloadErrorFilesIfRequired(): Completable {
        return Completable.defer {
            if (shouldSynchronize()) {
                val retryPolicy = ExponentialBackoffPolicy()
                // The backoff policy and attempt limit go to connectivityProvider, whose returned
                // sequence paces the retries below.
                connectivityProvider.backoffWithNetwork(retryPolicy, MAX_DOWNLOAD_ATTEMPTS)
                    .let { retryWithNetwork ->
                        avsPrerecordedAudioApi.zipFile
                            .flatMapCompletable { zipResponse ->
                                synchronized(ERROR_RECORDINGS_FOLDER_NAME) {
                                    if (shouldSynchronize()) {
                                        // The timestamp is written only after unzipping returns.
                                        // The returned value is logged as the number of extracted
                                        // files.
                                        ZipUtils.unzipIntoFolder(zipResponse.bytes(), errorRecordingsFolder).also {
                                            alexaErrorMessageLastSyncStorageService.lastCheckedOn = Date()
                                            logger.info("Alexa Error files were synchronized: $it files extracted")

                                            // If the zip lacks the en_US file, shouldSynchronize
                                            // stays true, so the next call downloads again.
                                            if (!defaultAudioFile.exists()) {
                                                logger.warn("Did not find default audio file: $defaultAudioFile")
                                                logger.debug("Recordings: ${errorRecordingsFolder.list()?.joinToString(", ")}")
                                            }
                                        }
                                    } else {
                                        logger.debug("Alexa Error files were already synchronized")
                                    }
                                }
                                Completable.complete()
                            }
                            .retryWhen { errors ->
                                errors
                                    .zipWith(retryWithNetwork) { throwable, attempt ->
                                        logger.error("Alexa Error files could not be downloaded in attempt $attempt/$MAX_DOWNLOAD_ATTEMPTS", throwable)
                                    }.doOnComplete {
                                        logger.warn("Alexa Error files could not be downloaded after $MAX_DOWNLOAD_ATTEMPTS retries")
                                    }
                            }
                    }
            } else {
                logger.debug("Alexa Error files did not yet require a synchronization")
                Completable.complete()
            }
        }.subscribeOnIO()
    }

    /**
     * The name comes from Locale.toString; for example, Locale.GERMANY gives
     * alexa_error_de_DE.mp3. When that file is missing, the en_US file is returned even if it does
     * not exist either.
     */
    override fun getErrorRecordingForLanguage(alexaLanguage: Locale): File {
        val filename = getFilenameForLanguage(alexaLanguage)
        var recordingFile = File(errorRecordingsFolder, filename)
        if (!recordingFile.exists()) {
            recordingFile = defaultAudioFile
            logger.debug("Could not find the audio file for language ${alexaLanguage.displayLanguage} named $filename, falling back to English")
        }
        return recordingFile
    }

    /**
     * switchMap only watches the latest player's errors. switchMapCompletable cancels a message
     * still playing when a new error arrives, which triggers the release in doOnDispose. Playback
     * failures are swallowed so monitoring continues.
     */
    override fun monitorPlaybackErrors(): Completable {
        return audioPlayerServiceHandler.loadedPlayer.switchMap { player ->
            player.errorObservable
        }.observeOnIO()
            .switchMapCompletable { error ->
                if (error.errorType == PlayerError.ErrorType.INTERNAL_CLIENT_ERROR) {
                    logger.info("Not playing the no Internet error message for the internal problem")
                    Completable.complete()
                } else {
                    logger.info("Playing audio error message because of player error of type ${error.errorType}")
                    alexaAnalytics.onPlaybackError(error.toString())
                    playPlaybackErrorMessage()
                        .onErrorComplete { e ->
                            logger.error("Playing audio error message failed", e)
                            true
                        }
                }
            }
    }

    /**
     * The language is read when this method is called, not when it is subscribed.
     * reportStreamingFinished runs even when the gate suppresses playback or no file is found.
     */
    override fun playPlaybackErrorMessage(): Completable {
        return alexaCarCommunicator
            .switchAutomaticallyToBluetooth()
            .observeOnIO()
            .andThen(playAudioErrorMessage(alexaLanguageStorageService.alexaLanguage))
            .andThen(alexaCarCommunicator.reportStreamingFinished())
    }

    companion object {
        private const val ERROR_RECORDING_FILENAME_EN_US = "alexa_error_en_US.mp3"
        private const val ERROR_RECORDINGS_FOLDER_NAME = "errorRecordings"
        private const val SYNCHRONIZATION_INTERVAL_HOURS = 24          // Check in 24 hours whether new language files are available.
        private const val MINIMUM_SPEECH_DURATION_MS = 10000L          // To prevent repeating error messages, we allow at most one error message to be triggered in this interval.
        private const val MAX_DOWNLOAD_ATTEMPTS = 5
        private const val DELAY_TO_NEXT_SPEECH_MS = 3000L
        /**
         * Used both as the wait between playback completion and release and as the gate length
         * after playback ends.
         */
        private const val DELAY_DESTROY_PLAYER_MS = DELAY_TO_NEXT_SPEECH_MS

        /**
         * Uses Locale.toString, so a locale with a script or variant produces a longer name that
         * may match no file.
         */
        private fun getFilenameForLanguage(locale: Locale): String {
            return "alexa_error_$locale.mp3"
        }

        /**
         * uptimeMillis ignores wall-clock changes and does not advance during deep sleep.
         */
        private fun time(): Long {
            return SystemClock.uptimeMillis()
        }
    }
}

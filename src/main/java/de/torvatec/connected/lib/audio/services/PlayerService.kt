/*
 * A foreground Android service that plays audio from an IAudioPlayer handed in through the
 * companion's startService, and keeps a media session and a media-style notification in step with
 * that player. onCreate wires everything in a fixed order: it takes the requested player, builds
 * the notification manager from the notification provider, initialises the player and an active
 * media session, then registers notification updates, subscribes to player states and goes
 * foreground. Player states then decide when the service is promoted to or demoted from the
 * foreground. The cached notification, isForegroundService and notificationVisible are shared by
 * the state callbacks, the notification listener and the lifecycle methods. onDestroy disposes all
 * subscriptions, then stops the player and releases the session and the notification.
 */
package de.torvatec.connected.lib.audio.services

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
import android.os.Binder
import android.os.Build
import android.media.session.MediaSession
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerNotificationManager
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.models.PlayerStateTrigger
import de.torvatec.connected.lib.audio.player.ExoBasePlayer
import de.torvatec.connected.lib.audio.player.IAudioPlayer
import de.torvatec.connected.lib.audio.player.MediaSessionController
import de.torvatec.connected.lib.setup.AlexaSetup
import de.torvatec.connected.lib.setup.IAlexaNotificationProvider
import de.torvatec.connected.lib.util.kotlin_extensions.observeOnMain
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@UnstableApi
internal class PlayerService : Service() {

    companion object {
        private const val MEDIA_SESSION_TAG_NAME = "Alexa Streaming"
        private val logger: Logger = LoggerFactory.getLogger("AlexaInCar")
        /**
         * Static hand-off slot: startService must fill it before the system calls onCreate, which
         * reads it, or the lateinit access throws. A later startService replaces it, but a service
         * that is already running keeps the player it took in onCreate.
         */
        private lateinit var requestedPlayer: IAudioPlayer

        /**
         * On Android O and later, a service started with startForegroundService must call
         * startForeground soon after. onCreate does this through showForegroundNotification.
         */
        fun startService(context: Context, audioPlayer: IAudioPlayer) {
            logger.debug("start service (audio player)...")
            requestedPlayer = audioPlayer
            val intent = Intent(context, PlayerService::class.java)
            var music = "Play-service intent ..."

            logger.debug(music)

            ContextCompat.startForegroundService(context, intent)

            music = "Start foreground Service"
            logger.debug(music)
        }
    }

    private val logger: Logger = LoggerFactory.getLogger("AlexaInCar")

    lateinit var notificationManager: AudioPlayerNotificationManager
    private lateinit var mediaSessionController: MediaSessionController
    private var smallIcon: Int = 0
    lateinit var audioPlayer: IAudioPlayer

    private val binder = LocalBinder() // Binder given to clients

    /**
     * Owns every Rx subscription made in registerForNotification and subscribeToPlayerStates, so
     * onDestroy can end them with one dispose call.
     */
    private lateinit var compositeDisposable: CompositeDisposable
    /**
     * Latest built notification, kept so the state subscriber can reuse it for startForeground
     * without building a new one.
     */
    private var notification: Notification? = null
    /**
     * Tracks whether startForeground is in effect, so a repeated PLAYING state does not promote
     * again and a repeated PAUSED state does not demote again.
     */
    private var isForegroundService = false
    private var notificationVisible = false

    /**
     * The cast assumes the player's base is an ExoBasePlayer; any other type throws
     * ClassCastException here.
     */
    private val exoBasePlayer: ExoBasePlayer
        get() = audioPlayer.basePlayer as ExoBasePlayer

    /**
     * Passes the media session token to the [AudioPlayerNotificationManager] and keeps the
     * notification in sync with the selected playlist item.
     */
    private fun registerForNotification() {
        logger.debug("registerForNotification start")
        // The controller must be initialised before its session token is read on the next line.
        mediaSessionController.init()
        // The compat token wraps the framework token, which is cast to MediaSession.Token for the
        // notification manager.
        notificationManager.setMediaSessionToken(mediaSessionController.mediaSession.sessionToken.token as MediaSession.Token)
        // Zero means the provider gave no icon, so the manager keeps its own default.
        if (smallIcon != 0) {
            notificationManager.setSmallIcon(smallIcon)
        }
        notificationManager.setUseStopAction(true)
        notificationManager.setUsePlayPauseActions(true)
        notificationManager.setUseChronometer(true)

        // Each metadata emission switches to a fresh subscription on the playlist selection
        // stream, dropping the previous one. Items without audio metadata are filtered out before
        // they reach the notification.
        val playlistItemObservable = audioPlayer.metadataAvailableObservable.switchMap {
            audioPlayer.playlist.selectionObservable
        }.filter { playlistItem ->
            playlistItem.item.audioMetadata != null
        }
        compositeDisposable.add(
            playlistItemObservable.throttleLast(400, TimeUnit.MILLISECONDS).retry(1).delay(400, TimeUnit.MILLISECONDS)
                .observeOnMain().subscribe({ item ->
                    with(item.item) {
                        logger.debug(
                            StringBuilder("Changing to track ").append(this.id)
                                .append(" (playWhenReady: ")
                                .append(exoBasePlayer.player.playWhenReady)
                                .append(')').toString()
                        )
                        // Which notification buttons are shown is decided per playlist item, not
                        // per player.
                        notificationManager.allowNextButton = this.nextTrackEnabled
                        notificationManager.allowPrevButton = this.prevTrackEnabled
                        notificationManager.playbackManagedLocally = this.playbackManagedLocally
                        // always allow play/pause regardless of player state
                        notificationManager.setUsePlayPauseActions(true)

                        notificationManager.updateNotification(exoBasePlayer.player, this)
                    }
                }, { error ->
                    logger.error("Playlist item observing failed", error)
                }))

        // Caches every rebuilt notification so later startForeground calls use the current
        // content.
        notificationManager.notificationUpdateListener = { notification ->
            this@PlayerService.notification = notification
            logger.debug("Updated notification to text: ${notification.extras[Notification.EXTRA_TEXT]}")
        }
        notificationManager.setPlayer(NotificationControlDispatcher(this.audioPlayer, exoBasePlayer.player))
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun showForegroundNotification(notificationProvider: IAlexaNotificationProvider) {
        val builder =
            NotificationCompat.Builder(this, notificationProvider.notificationChannelId)

        notification = notificationManager.createNotification(exoBasePlayer.player, builder, false, null)?.build()
        // notificationVisible starts false, so this first call attaches the control dispatcher.
        setNotificationVisible(true)
        isForegroundService = true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            startForeground(notificationManager.notificationId, notification)
        } else {
            notification?.let {
                startForeground(notificationManager.notificationId, it, FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            }
        }
    }

    /**
     * Acts only on a change of visibility. Hiding also detaches the player, so the manager stops
     * rebuilding the notification.
     */
    private fun setNotificationVisible(visible: Boolean) {
        if (notificationVisible != visible) {
            notificationVisible = visible
            if (visible) {
                notificationManager.setPlayer(NotificationControlDispatcher(this.audioPlayer, exoBasePlayer.player))
            } else {
                notificationManager.setPlayer(null)
                notificationManager.cancelNotification()
            }
        }
    }

    private fun subscribeToPlayerStates() {
        // This subscription is not moved to the main thread, so its callback runs on whatever
        // thread stateObservable emits on.
        compositeDisposable.add(audioPlayer.stateObservable.subscribe({ playerState ->
            when (playerState) {
                // Playing and buffer underrun both count as active playback. If no notification
                // has been cached yet, the service is not promoted.
                PlayerState.PLAYING, PlayerState.BUFFER_UNDERRUN -> {
                    setNotificationVisible(true)
                    if (!isForegroundService) {
                        notification?.let {
                            isForegroundService = true
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                startForeground(notificationManager.notificationId, it)
                            } else {
                                startForeground(notificationManager.notificationId, it, FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                            }
                        }
                    }
                }
                // STOP_FOREGROUND_REMOVE also takes the notification down. notificationVisible
                // stays true, so the next PLAYING state does not reattach the player.
                PlayerState.IDLE, PlayerState.PAUSED, PlayerState.STOPPED, PlayerState.FINISHED -> {
                    if (isForegroundService) {
                        isForegroundService = false
                        stopForeground(STOP_FOREGROUND_REMOVE)
                    }
                }
                // The service expects audioPlayer.init() in onCreate to have run before any state
                // is emitted.
                PlayerState.UNINITIALIZED -> throw Error("Player should have been initialized")
                else -> {
                    logger.debug("Player service does not handle player state $playerState")
                }
            }
        }, { error ->
            logger.error("Player state observing failed", error)
        }))

        // Only a STOP with the Internal trigger hides the notification; stops from the
        // notification or other triggers leave it. The switchMap over Observable.just acts here as
        // a plain mapping.
        compositeDisposable.add(audioPlayer.stateWithTriggerObservable.switchMap {
            val removeNotification = it.playerState == PlayerState.STOPPED && it.trigger == PlayerStateTrigger.Internal
            if (removeNotification) {
                logger.debug("Received internal stop")
            }
            Observable.just(removeNotification)
        }.observeOnMain().subscribe({ removeNotification ->
            if (removeNotification) {
                logger.debug("Removing the player notification")
                setNotificationVisible(false)
            }
        }, { error ->
            logger.error("Player state observing failed", error)
        }))
    }

    /**
     * Binder handed to clients; gives them direct access to this service.
     */
    inner class LocalBinder : Binder() {
        /**
         * Lets bound clients in the same process reach this service instance directly.
         */
        internal val service: PlayerService
            get() = this@PlayerService
    }

    /**
     * Returns the [binder][LocalBinder] through which clients reach this service.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        val notificationProvider = AlexaSetup.getAlexaNotificationProvider()
        // Copies the player from the companion slot filled by startService.
        audioPlayer = requestedPlayer
        notificationProvider.getSmallIcon()?.let {
            smallIcon = it
        }
        compositeDisposable = CompositeDisposable()

        // Created first because both the notification manager and the session controller take it.
        mediaDescriptionMetadataAdapter = MediaDescriptionMetadataAdapter(audioPlayer, this, notificationProvider)

        with(notificationProvider) {
            notificationManager = AudioPlayerNotificationManager(
                this@PlayerService,
                notificationChannelId,
                notificationChannelName,
                notificationId,
                mediaDescriptionMetadataAdapter,
                audioPlayer,
                notificationListener = PlayerNotificationListener(),
                smallIconResourceId = smallIconResourceId,
                playActionIconResourceId = playActionIconResourceId,
                pauseActionIconResourceId = pauseActionIconResourceId,
                stopActionIconResourceId = stopActionIconResourceId,
                fastForwardActionIconResourceId = fastForwardActionIconResourceId,
                rewindActionIconResourceId = rewindActionIconResourceId,
                previousActionIconResourceId = previousActionIconResourceId,
                nextActionIconResourceId = nextActionIconResourceId,
                groupKey = groupKey
            )
        }
        audioPlayer.init()
        // The session is created and made active before the controller that drives it.
        val session = MediaSessionCompat(this, MEDIA_SESSION_TAG_NAME)

        session.setActive(true)
        mediaSessionController = MediaSessionController(audioPlayer, session, mediaDescriptionMetadataAdapter)
        // registerForNotification needs the session controller from the line above. Going
        // foreground comes last, once the notification manager is fully configured.
        registerForNotification()
        subscribeToPlayerStates()
        showForegroundNotification(notificationProvider)
        notificationManager.setPlayer(NotificationControlDispatcher(this.audioPlayer, exoBasePlayer.player))
    }

    // The system calls this method when a client requests the service be started
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Forwards the start command to the analytics helper before the default handling.
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        super.onStartCommand(intent, flags, startId)
        // NOT_STICKY: the system does not recreate the service after its process is killed, so no
        // restart happens without a fresh startService and player.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        logger.debug("start destroy play service")
        // Disposed first so that stopping the player below cannot fire state callbacks into a
        // service that is being torn down.
        compositeDisposable.dispose()
        audioPlayer.requireStopped("Android service destroyed")
        logger.debug("Destroying player service")
        mediaSessionController.destroy()
        notificationManager.cancelNotification()
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // When the app's task is swiped away and nothing is playing, the service leaves the
        // foreground and drops its notification, but it is not stopped here.
        if (!exoBasePlayer.player.isPlaying) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
    }

    @UnstableApi
    inner class PlayerNotificationListener : PlayerNotificationManager.NotificationListener {
        /**
         * Dismissing the notification stops the player with the Notification trigger, so the
         * internal-stop path does not run. The service then leaves the foreground and stops
         * itself.
         */
        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            logger.debug("Notification was cancelled")
            audioPlayer.stop(PlayerStateTrigger.Notification)
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }

        override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
            // Every posted notification is cached and re-promotes the service, including posts
            // made after a pause had demoted it.
            this@PlayerService.notification = notification
            isForegroundService = true
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                startForeground(notificationManager.notificationId, notification)
            } else {
                startForeground(notificationManager.notificationId, notification, FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            }
            logger.debug("Set service foreground")
        }
    }

    /**
     * Assigned in onCreate and shared with the notification manager and the session controller.
     */
    lateinit var mediaDescriptionMetadataAdapter: IMediaDescriptionMetadataAdapter
}

/*
 * Bridges a media session and the audio player in both directions: session transport callbacks
 * become player commands tagged as media button input, and player state and metadata updates are
 * written back into the session. init installs the callback, tells the player that a session
 * exists and starts both subscriptions, so nothing is mirrored before it runs. destroy reverses
 * those steps and releases the session.
 */
package de.torvatec.connected.lib.audio.player

import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.models.PlayerStateTrigger
import de.torvatec.connected.lib.audio.services.IMediaDescriptionMetadataAdapter
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Hands the media buttons and the car's controls that reach the media session to the player, and
 * keeps the session's playback state and metadata in step with it.
 */
class MediaSessionController(
    private val audioPlayer: IAudioPlayer,
    val mediaSession: MediaSessionCompat,
    private val metadataAdapter: IMediaDescriptionMetadataAdapter
) {
    /**
     * Holds the two subscriptions made in init so that destroy can end both at once.
     */
    private val disposables = CompositeDisposable()

    private val callback = object : MediaSessionCompat.Callback() {
        override fun onPlay() = audioPlayer.play(PlayerStateTrigger.MediaButton)
        override fun onPause() = audioPlayer.pause(PlayerStateTrigger.MediaButton)
        override fun onStop() = audioPlayer.stop(PlayerStateTrigger.MediaButton)
        override fun onSkipToNext() = audioPlayer.next(PlayerStateTrigger.MediaButton)
        override fun onSkipToPrevious() = audioPlayer.prev(PlayerStateTrigger.MediaButton)
        override fun onFastForward() = audioPlayer.fastForward()
        override fun onRewind() = audioPlayer.rewind()
        // The default handling turns media key events into the play, pause and skip callbacks
        // above.
        override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean = super.onMediaButtonEvent(mediaButtonEvent)
    }

    /**
     * FINISHED maps to STATE_STOPPED like STOPPED, and any player state not listed reports
     * STATE_NONE.
     */
    private fun playbackState(state: PlayerState): Int = when (state) {
        PlayerState.PLAYING -> PlaybackStateCompat.STATE_PLAYING
        PlayerState.BUFFER_UNDERRUN -> PlaybackStateCompat.STATE_BUFFERING
        PlayerState.PAUSED -> PlaybackStateCompat.STATE_PAUSED
        PlayerState.STOPPED, PlayerState.FINISHED -> PlaybackStateCompat.STATE_STOPPED
        else -> PlaybackStateCompat.STATE_NONE
    }

    fun init() {
        mediaSession.setCallback(callback)
        audioPlayer.mediaSessionStarted()
        // Each new state publishes a full playback state: the fixed action set, the playing
        // position or 0 when there is none, and speed 1.0.
        disposables.add(audioPlayer.stateObservable.subscribe { state ->
            mediaSession.setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setActions(ACTIONS)
                    .setState(playbackState(state), audioPlayer.currentPosition?.playingMs ?: 0L, 1.0f)
                    .build()
            )
        })
        // The emitted value is ignored, and the metadata is rebuilt from the adapter each time.
        disposables.add(audioPlayer.metadataAvailableObservable.subscribe {
            mediaSession.setMetadata(metadataAdapter.getMediaMetadata())
        })
    }

    /**
     * Subscriptions end first, so no update reaches the session once it is inactive and released.
     */
    fun destroy() {
        disposables.clear()
        audioPlayer.mediaSessionStopped()
        mediaSession.isActive = false
        mediaSession.release()
    }

    private companion object {
        /**
         * Bit mask of every transport action the session advertises, including fast forward and
         * rewind, which the callback sends to the player.
         */
        const val ACTIONS = PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
            PlaybackStateCompat.ACTION_FAST_FORWARD or PlaybackStateCompat.ACTION_REWIND
    }
}

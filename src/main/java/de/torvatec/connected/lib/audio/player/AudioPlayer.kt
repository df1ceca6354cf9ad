/*
 * Keeps the Alexa playlist and drives an IBasePlayer with it, publishing state, commands, errors,
 * position and metadata through relays. Before the base player gets items, each http(s) stream
 * address is resolved on the IO scheduler and replaced by the first stream found; results are
 * handled on the main thread. baseOffset maps the base player's indices onto playlist indices. A
 * null baseOffset means the base player holds no queue, and then its state and item callbacks are
 * ignored. init must run first: it registers the listener and starts the buffering watchdog.
 */
package de.torvatec.connected.lib.audio.player

import android.os.SystemClock
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import de.torvatec.connected.lib.apis.avs.models.AudioMetadata
import de.torvatec.connected.lib.audio.formats.IStreamResolver
import de.torvatec.connected.lib.audio.models.ClearQueueTrigger
import de.torvatec.connected.lib.audio.models.IPlayerItem
import de.torvatec.connected.lib.audio.models.PlaybackActionType
import de.torvatec.connected.lib.audio.models.PlayerPosition
import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.models.PlayerStateTrigger
import de.torvatec.connected.lib.audio.models.PlayerStateWithTrigger
import de.torvatec.connected.lib.audio.models.Playlist
import de.torvatec.connected.lib.audio.models.StreamMetadata
import de.torvatec.connected.lib.logging.Loggers
import de.torvatec.connected.lib.util.kotlin_extensions.observeOnMain
import de.torvatec.connected.lib.util.kotlin_extensions.subscribeOnIO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import logging.LoggerFactory

/**
 * The queue of Alexa's streams, played by the base player. Each stream is resolved before it is
 * played, so a radio playlist plays the first of its streams that answers.
 */
internal class AudioPlayer(
    override val basePlayer: IBasePlayer,
    private val streamResolver: IStreamResolver
) : IAudioPlayer, IBasePlayerListener {

    private val logger = LoggerFactory.getLogger(Loggers.ALEXA_LOGGER_NAME)
    private val disposables = CompositeDisposable()
    /**
     * Keeps AVS metadata so that an item enqueued after its metadata arrived still gets it in
     * addToQueue.
     */
    private val metadataCache = MetadataCache()

    /**
     * Has a default value, so the !! in currentState never fails.
     */
    private val stateRelay = BehaviorRelay.createDefault(PlayerStateWithTrigger(PlayerState.UNINITIALIZED, PlayerStateTrigger.Internal))
    /**
     * A PublishRelay, so commands are not replayed to later subscribers.
     */
    private val commandsRelay = PublishRelay.create<PlayerCommand>()
    private val errorRelay = PublishRelay.create<PlayerError>()
    private val positionRelay = BehaviorRelay.create<PlayerPosition>()
    private val queueClearedRelay = PublishRelay.create<ClearQueueTrigger>()
    private val ignoreFastForwardRelay = PublishRelay.create<Unit>()
    internal val metadataAvailableRelay = BehaviorRelay.create<Unit>()

    /** The trigger of the last command, given to the states that the base player reports after it. */
    private var lastTrigger: PlayerStateTrigger = PlayerStateTrigger.Internal
    /**
     * Set to false by a user's next or previous on an item whose queue lies with AVS. Set back to
     * true by any non-client command, by allowUserRequests, or by stopWithError with
     * acceptUserRequests.
     */
    private var userRequestsAllowed = true
    /**
     * Set on entering BUFFER_UNDERRUN and compared with elapsedRealtime in stopIfBufferNotFilled.
     */
    private var bufferingSinceMs = 0L

    /** Index in the playlist of the base player's first item, or null while it has none. */
    private var baseOffset: Int? = null

    override val playlist = Playlist()
    override val currentMetadata = StreamMetadata()
    override val commandsObservable: Observable<PlayerCommand> = commandsRelay
    override val errorObservable: Observable<PlayerError> = errorRelay
    override val ignoreFastForwardCommandObservable: Observable<Unit> = ignoreFastForwardRelay
    override val metadataAvailableObservable: Observable<Unit> = metadataAvailableRelay
    override val positionObservable: Observable<PlayerPosition> = positionRelay
    override val queueClearedObservable: Observable<ClearQueueTrigger> = queueClearedRelay
    override val stateWithTriggerObservable: Observable<PlayerStateWithTrigger> = stateRelay
    override val stateObservable: Observable<PlayerState> = stateRelay.map(PlayerStateSelector)

    override val currentState: PlayerState get() = stateRelay.value!!.playerState
    override val currentPosition: PlayerPosition? get() = positionRelay.value

    override var maxBufferMs: Long?
        get() = basePlayer.maxBufferMs
        set(value) {
            basePlayer.maxBufferMs = value
        }

    private fun setState(state: PlayerState, trigger: PlayerStateTrigger) {
        // Repeated states are dropped. Observers see only changes, and the buffering start time is
        // kept from the first entry into BUFFER_UNDERRUN.
        if (state == currentState) return
        if (state == PlayerState.BUFFER_UNDERRUN) bufferingSinceMs = SystemClock.elapsedRealtime()
        logger.debug("Player state $state triggered by $trigger")
        stateRelay.accept(PlayerStateWithTrigger(state, trigger))
    }

    /**
     * Records the command; a command of the user is dropped while user requests are not allowed.
     */
    private fun command(type: PlaybackActionType, trigger: PlayerStateTrigger): Boolean {
        if (trigger.clientRelated && !userRequestsAllowed) {
            logger.info("Ignoring $type by $trigger while user requests are not allowed")
            return false
        }
        // A non-client command lifts the block, for example an AVS directive arriving after a
        // user's Next.
        if (!trigger.clientRelated) userRequestsAllowed = true
        // Later PLAYING and BUFFER_UNDERRUN reports from the base player are attributed to this
        // trigger.
        lastTrigger = trigger
        commandsRelay.accept(PlayerCommand(type, trigger))
        return true
    }

    private fun resolve(item: IPlayerItem): IPlayerItem {
        // Addresses that do not start with http, such as a file path, pass unchanged.
        if (!item.streamUri.startsWith("http", ignoreCase = true)) return item
        // Network IO happens here, which is why every caller runs resolve on the IO scheduler. An
        // empty result is turned into an IOException like other read failures.
        val stream = streamResolver.resolveStreamsFromUrl(URL(item.streamUri), true).firstOrNull()
            ?: throw IOException("No playable stream at ${item.streamUri}")
        return ResolvedPlayerItem(item, stream.url.toString())
    }

    /**
     * Resolves the items from the current one on and hands them to the base player.
     */
    private fun startBasePlayer() {
        // Example: with 5 items and currentIndex 2, items 2 to 4 go to the base player and
        // baseOffset becomes 2.
        val start = playlist.currentIndex
        val items = playlist.items.drop(start)
        if (items.isEmpty()) return
        // Set before the asynchronous resolution. A stop or clear in the meantime sets it to null,
        // and the subscriber then drops the stale result.
        baseOffset = start
        // Entering BUFFER_UNDERRUN now means the buffering watchdog also covers the time spent
        // resolving.
        setState(PlayerState.BUFFER_UNDERRUN, lastTrigger)
        disposables.add(
            Single.fromCallable { items.map(::resolve) }
                .subscribeOnIO()
                .observeOnMain()
                .subscribe({ resolved ->
                    if (baseOffset == start) basePlayer.play(Playlist(resolved))
                }, { error ->
                    logger.error("Could not resolve the stream", error)
                    // If any one item fails to resolve, the whole start fails and the player stops
                    // with an error.
                    onError(PlayerError.ErrorType.SERVICE_UNAVAILABLE, error)
                })
        )
    }

    private fun stopBasePlayer() {
        baseOffset = null
        basePlayer.stop()
    }

    override fun init() {
        // Repeated calls do nothing. After destroy, init does not run again either, since the
        // state is no longer UNINITIALIZED.
        if (currentState != PlayerState.UNINITIALIZED) return
        basePlayer.listener = this
        basePlayer.init()
        // While the state is BUFFER_UNDERRUN, emits 2000 every 2000 ms. Any other state switches
        // to an empty stream and stops the ticks. The ticks go to TimeoutWhenBufferingListener on
        // the main thread.
        disposables.add(
            stateObservable.switchMap { state ->
                if (state == PlayerState.BUFFER_UNDERRUN) {
                    Observable.interval(BUFFER_CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS).map { BUFFER_CHECK_INTERVAL_MS }
                } else {
                    Observable.empty()
                }
            }.observeOnMain().switchMapCompletable(TimeoutWhenBufferingListener(this)).subscribe()
        )
        setState(PlayerState.IDLE, PlayerStateTrigger.Internal)
    }

    override fun destroy() {
        // clear disposes the current subscriptions but leaves the container usable.
        disposables.clear()
        basePlayer.destroy()
    }

    /**
     * BUFFER_UNDERRUN counts as ready because playback is under way and only waiting for data.
     */
    override fun isPlaybackReady(): Boolean =
        currentState == PlayerState.PLAYING || currentState == PlayerState.BUFFER_UNDERRUN

    override fun addToQueue(playerItem: IPlayerItem, expectedPreviousToken: String?): Boolean {
        // Example: the last token is "a" and expectedPreviousToken is "b", so the item is refused
        // and false is returned. A null expectation always passes.
        val lastToken = playlist.items.lastOrNull()?.token
        if (expectedPreviousToken != null && expectedPreviousToken != lastToken) {
            logger.info("Not enqueueing ${playerItem.id}: expected previous token $expectedPreviousToken, last is $lastToken")
            return false
        }
        if (playerItem.audioMetadata == null) playerItem.audioMetadata = metadataCache[playerItem.id]
        playlist.add(playerItem)
        // If the base player holds the queue, the item is also enqueued there under base-player
        // numbering. Example: baseOffset 2 and 6 playlist items give index 3.
        val offset = baseOffset
        if (offset != null) {
            val index = playlist.items.size - 1 - offset
            disposables.add(
                Single.fromCallable { resolve(playerItem) }.subscribeOnIO().observeOnMain().subscribe(
                    { basePlayer.enqueueItem(Playlist.PlaylistItem(it, index)) },
                    { error ->
                        logger.error("Could not resolve the enqueued stream", error)
                        onError(PlayerError.ErrorType.SERVICE_UNAVAILABLE, error)
                    }
                )
            )
        }
        return true
    }

    override fun replaceEnqueued(playerItem: IPlayerItem): Boolean {
        // The new item is added without a previous-token check, since addToQueue gets null.
        clearEnqueued()
        return addToQueue(playerItem)
    }

    override fun clearEnqueued() {
        playlist.clearEnqueued()
        // The base player is touched only while it holds the queue.
        if (baseOffset != null) basePlayer.clearEnqueued()
    }

    override fun clearQueue(trigger: ClearQueueTrigger) {
        // Nulled first, so the base player's reports while it clears are ignored.
        baseOffset = null
        basePlayer.clearPlaylist()
        playlist.clear()
        // Only PLAYING, BUFFER_UNDERRUN or PAUSED become STOPPED; IDLE and FINISHED stay as they
        // are. The trigger is emitted even if the queue was already empty.
        if (isPlaybackReady() || currentState == PlayerState.PAUSED) setState(PlayerState.STOPPED, PlayerStateTrigger.Internal)
        queueClearedRelay.accept(trigger)
    }

    override fun allowUserRequests() {
        userRequestsAllowed = true
    }

    override fun play(trigger: PlayerStateTrigger) {
        // command runs before the empty-queue check, so a Play on an empty queue is still emitted
        // as a command.
        if (!command(PlaybackActionType.PLAY, trigger) || playlist.currentItem == null) return
        // When paused with the base player still holding items, it resumes. From IDLE, STOPPED or
        // FINISHED, the queue is resolved and handed over from the current item. While playing or
        // buffering, nothing more happens.
        if (currentState == PlayerState.PAUSED && baseOffset != null) {
            basePlayer.play(playlist)
        } else if (!isPlaybackReady()) {
            startBasePlayer()
        }
    }

    override fun pause(trigger: PlayerStateTrigger) {
        if (!command(PlaybackActionType.PAUSE, trigger)) return
        // The base player is always told to pause, but the state becomes PAUSED only from PLAYING
        // or BUFFER_UNDERRUN.
        basePlayer.pause()
        if (isPlaybackReady()) setState(PlayerState.PAUSED, trigger)
    }

    override fun playPauseToggle(trigger: PlayerStateTrigger) {
        if (isPlaybackReady()) pause(trigger) else play(trigger)
    }

    override fun stop(trigger: PlayerStateTrigger) {
        if (!command(PlaybackActionType.STOP, trigger)) return
        // baseOffset becomes null here, so the base player's own state reports after the stop are
        // ignored.
        stopBasePlayer()
        if (isPlaybackReady() || currentState == PlayerState.PAUSED) setState(PlayerState.STOPPED, trigger)
    }

    override fun requireStopped(reason: String) {
        logger.info("Stopping: $reason")
        stop(PlayerStateTrigger.Internal)
    }

    /**
     * Bypasses command(), so it works even while user requests are blocked and emits no command.
     * The error carries the state from before the stop.
     */
    override fun stopWithError(error: PlayerError, acceptUserRequests: Boolean) {
        logger.warn("Stopping with error $error")
        stopBasePlayer()
        errorRelay.accept(error.copy(originalPlayerState = currentState))
        userRequestsAllowed = acceptUserRequests
        setState(PlayerState.STOPPED, PlayerStateTrigger.Internal)
    }

    /**
     * A local queue moves on by itself; AVS's queue moves on when AVS answers the command with a
     * directive, and until then the user's further requests wait.
     */
    private fun skip(type: PlaybackActionType, trigger: PlayerStateTrigger, local: () -> Unit) {
        if (!command(type, trigger)) return
        // On a local queue the player moves by itself. For an AVS queue, a user trigger blocks
        // further user requests until AVS answers; a non-client trigger is only emitted.
        if (playlist.currentItem?.playbackManagedLocally == true) {
            local()
        } else if (trigger.clientRelated) {
            userRequestsAllowed = false
        }
    }

    override fun next(trigger: PlayerStateTrigger) = skip(PlaybackActionType.NEXT, trigger) {
        // Next moves only if an item follows; prev has no such check.
        if (playlist.hasNext()) basePlayer.next()
    }

    override fun prev(trigger: PlayerStateTrigger) = skip(PlaybackActionType.PREVIOUS, trigger) { basePlayer.prev() }

    override fun fastForward() {
        // Only an item using skip forward emits SKIP_FORWARD, always with the MediaButton trigger.
        // Other items are reported on the ignore relay.
        if (playlist.currentItem?.usingSkipForward == true) {
            skip(PlaybackActionType.SKIP_FORWARD, PlayerStateTrigger.MediaButton) {}
        } else {
            ignoreFastForwardRelay.accept(Unit)
        }
    }

    override fun rewind() {
        if (playlist.currentItem?.usingSkipBackward == true) {
            skip(PlaybackActionType.SKIP_BACKWARD, PlayerStateTrigger.MediaButton) {}
        } else {
            // Without skip backward, rewind seeks back to the start of the stream.
            seek(0)
        }
    }

    override fun seek(position: Long) = basePlayer.seek(position)

    override fun setRepeatMode(enabled: Boolean, trigger: PlayerStateTrigger) {
        logger.info("Repeat mode is not supported for Alexa streams")
    }

    override fun setShuffleMode(enabled: Boolean, trigger: PlayerStateTrigger) {
        logger.info("Shuffle mode is not supported for Alexa streams")
    }

    /**
     * Issues no command, so it passes the user-request block and keeps lastTrigger.
     */
    override fun restorePlayback() {
        if (playlist.currentItem != null && !isPlaybackReady()) startBasePlayer()
    }

    override fun mediaSessionStarted() = basePlayer.mediaSessionStarted()

    override fun mediaSessionStopped() = basePlayer.mediaSessionStopped()

    override fun updateAvsMetadata(metadata: AudioMetadata) {
        // Every queued item with that id is updated, and listeners are notified even if none
        // matched.
        metadataCache.add(metadata)
        playlist.items.filter { it.id == metadata.audioItemId }.forEach { it.audioMetadata = metadata }
        metadataAvailableRelay.accept(Unit)
    }

    /**
     * Stops with an error when the player has been buffering for longer than timeoutMs.
     */
    fun stopIfBufferNotFilled(timeoutMs: Long) {
        // Example: timeout 10000, buffering since 5000, now 16000. The gap is 11000, which is over
        // 10000, so the player stops. An equal gap does not stop it.
        if (currentState == PlayerState.BUFFER_UNDERRUN && SystemClock.elapsedRealtime() - bufferingSinceMs > timeoutMs) {
            stopWithError(
                PlayerError(PlayerError.ErrorType.SERVICE_UNAVAILABLE, PlayerError.FailurePoint.PLAYING_STREAM, TimeoutException("Buffering for over $timeoutMs ms")),
                acceptUserRequests = true
            )
        }
    }

    override fun onStateChanged(state: PlayerState) {
        // With baseOffset null, every report is dropped or, for IDLE, only logged.
        if (baseOffset == null && state != PlayerState.IDLE) return
        when (state) {
            // PLAYING and BUFFER_UNDERRUN take the last command's trigger. PAUSED and STOPPED are
            // only logged, because this class sets those states itself.
            PlayerState.PLAYING, PlayerState.BUFFER_UNDERRUN -> setState(state, lastTrigger)
            PlayerState.FINISHED -> setState(state, PlayerStateTrigger.Internal)
            else -> logger.debug("Base player reports $state")
        }
    }

    override fun onItemPlaying(index: Int) {
        // Example: baseOffset 2 and base index 1 select playlist item 3, which is emitted on
        // selectionObservable.
        val offset = baseOffset ?: return
        playlist.select(offset + index)
    }

    override fun onProgressChanged(positionMs: Long, bufferedPositionMs: Long, durationMs: Long?) {
        positionRelay.accept(PlayerPosition(positionMs, bufferedPositionMs, durationMs))
    }

    override fun onMetadataExtracted(metadata: StreamMetadata, item: IPlayerItem?) {
        // Listeners are notified only when updateWith returns true.
        if (currentMetadata.updateWith(metadata)) metadataAvailableRelay.accept(Unit)
    }

    override fun onError(errorType: PlayerError.ErrorType, error: Throwable) {
        // Every base-player error stops playback as a stream failure, with user requests allowed
        // again.
        stopWithError(PlayerError(errorType, PlayerError.FailurePoint.PLAYING_STREAM, error), acceptUserRequests = true)
    }

    /**
     * An item with the address of the stream that its own address led to.
     */
    private class ResolvedPlayerItem(source: IPlayerItem, override val streamUri: String) : IPlayerItem by source

    private companion object {
        /**
         * Sets the tick period of the buffering watchdog; each tick emits this same value.
         */
        const val BUFFER_CHECK_INTERVAL_MS = 2000L
    }
}

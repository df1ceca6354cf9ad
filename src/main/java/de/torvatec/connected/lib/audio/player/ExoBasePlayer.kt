/*
 * Wraps a media3 ExoPlayer to play a Playlist of stream items, and reports progress, state, errors
 * and ID3 metadata to an IBasePlayerListener. init must run before any other call: it creates the
 * main-thread handler and the player, and registers the callbacks that turn ExoPlayer events into
 * PlayerState changes, item changes and categorized errors. Each item becomes a media source
 * chosen by stream type and is appended to a single ConcatenatingMediaSource; enqueueItem creates
 * that source lazily, and stop or clearPlaylist drop it so the next play builds it again.
 * updateProgress reposts itself on the handler while playback is wanted, reporting progress on
 * each tick and counting down an optional warm-up delay before playWhenReady is switched on.
 */
package de.torvatec.connected.lib.audio.player

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.ParserException
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.dash.DefaultDashChunkSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import androidx.media3.exoplayer.source.ConcatenatingMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.extractor.metadata.id3.ApicFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame

import de.torvatec.connected.lib.audio.formats.IPlaylistParsersProvider
import de.torvatec.connected.lib.audio.models.IPlayerItem
import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.models.Playlist
import de.torvatec.connected.lib.audio.models.StreamMetadata
import de.torvatec.connected.lib.audio.player.PlayerError.ErrorType
import de.torvatec.connected.lib.logging.Loggers

import java.io.IOException

import kotlin.math.max
import kotlin.math.min

import logging.Logger
import logging.LoggerFactory

/**
 * Base implementation of a [IBasePlayer] using an ExoPlayer instance for media stream playback.
 *
 * @param context the current application context to use
 * @param playlistParsersProvider the service providing all available [IPlaylistParser] instances
 */
@UnstableApi
internal class ExoBasePlayer(private val context: Context, private val playlistParsersProvider: IPlaylistParsersProvider) : IBasePlayer {

    private companion object {
        /**
         * Length of the warm-up window after a media session starts, and the window used to judge
         * whether the player was stopped recently.
         */
        const val WARMUP_MILLIS = 1600L
    }

    /**
     * Describes a metadata update on a specific playlist item.
     */
    private data class TimedMetadataUpdate(
        val windowIndex: Int,
        val positionMs: Long,
        val item: IPlayerItem,
        val metadata: StreamMetadata
    ) : Comparable<TimedMetadataUpdate> {
        /**
         * Orders updates by window first and then by position, so the sorted set's first element
         * is always the earliest pending update. The set treats equal comparisons as duplicates,
         * so a second update with the same window and position is not stored.
         */
        override fun compareTo(other: TimedMetadataUpdate): Int =
            compareValuesBy(this, other, { it.windowIndex }, { it.positionMs })
    }

    /**
     * Shared named logger rather than one per class, so player logs appear under that logger's
     * name.
     */
    private val logger: Logger = LoggerFactory.getLogger(Loggers.ALEXA_LOGGER_NAME)

    /**
     * Runnable being used to update the (periodic) progress and handle warm-up transitions.
     */
    private val updateProgressAction = Runnable { this.updateProgress() }

    /**
     * The load control instance holding the configurable maximum buffer size.
     */
    private val configurableLoadControl = ConfigurableLoadControl()

    /**
     * Keeps track of pending metadata update events, ordered by window index and position.
     */
    private val pendingMetadata = sortedSetOf<TimedMetadataUpdate>()

    /**
     * The exoplayer instance being used to provide stream playback.
     */
    lateinit var player: ExoPlayer

    /**
     * The media source used to aggregate the media sources of the current playlist.
     */
    private var mediaSource: ConcatenatingMediaSource? = null

    /**
     * The main thread handler instance being used to process periodic progress updates.
     */
    private lateinit var handler: Handler

    /**
     * Remaining warm-up delay before playback starts, or null if no warm-up is pending.
     */
    private var warmUpDelayMs: Long? = null

    /**
     * Set to true when an item was enqueued after playback ended, so the next item is played on the following
     * timeline update.
     */
    private var playNextWhenTimelineUpdated = false

    /**
     * Indicates whether progress updates are currently actively polled. Might be stopped by underlying [ExoPlayer]
     * state transitions.
     */
    private var pollingProgress = false

    /**
     * Provides the point in time when the player was stopped.
     */
    private var lastStopElapsedRealtimeMs: Long = 0

    /**
     * Provides the point in time when the player was started by the media session.
     */
    private var mediaSessionStartedRealtimeMs: Long? = null

    override var listener: IBasePlayerListener? = null

    /**
     * Delegates straight to the configurable load control field, so reading it returns whatever
     * was last set there.
     */
    override var maxBufferMs: Long?
        get() {
            return configurableLoadControl.maxBufferMs
        }
        set(value) {
            configurableLoadControl.maxBufferMs = value
        }

    /**
     * In this file, these three values are assigned only by the block posted in init; durationMs
     * becomes null when ExoPlayer reports C.TIME_UNSET.
     */
    override var durationMs: Long? = 0
    override var currentPositionMs: Long = 0
    override var bufferPositionMs: Long = 0

    /**
     * Calculates the warm-up to perform before playback, considering the associated media session.
     *
     * @return a `Long` containing the warm-up time in millis
     */
    private fun calculateWarmUp(): Long {
        // Uses elapsedRealtime so that the values compared with the stored session and stop
        // timestamps share the same monotonic clock.
        val currentTimeMs = SystemClock.elapsedRealtime()

        val hasMediaSession: Boolean
        val updatedWarmUpStartMs: Long

        // Copied into a local so the null check and the arithmetic see the same value even if
        // mediaSessionStarted or mediaSessionStopped runs in between.
        val mediaSessionActiveSince = mediaSessionStartedRealtimeMs

        if (mediaSessionActiveSince != null) {
            // Example: the session started at 10000 ms and it is now 11000 ms, so the warm-up ends
            // at 11600 and 600 ms remain. If the session started more than 1600 ms ago, the result
            // is zero or negative, and play then starts at once.
            val warmUpEndMs = mediaSessionActiveSince + WARMUP_MILLIS
            hasMediaSession = warmUpEndMs > currentTimeMs
            updatedWarmUpStartMs = warmUpEndMs - currentTimeMs
        } else {
            // Without a recorded session start, the full warm-up of 1600 ms is used.
            updatedWarmUpStartMs = WARMUP_MILLIS
            hasMediaSession = true
        }

        // These two flags are only logged; the returned delay depends on the session timestamp
        // alone.
        val playerStopped = lastStopElapsedRealtimeMs + WARMUP_MILLIS <= currentTimeMs

        logger.debug("Media session preparing: $hasMediaSession, player stopped: $playerStopped")
        return updatedWarmUpStartMs
    }

    /**
     * This method tries to dispatch metadata updates if possible.
     */
    private fun checkPendingMetadata(positionMs: Long) {
        synchronized(pendingMetadata) {
            // Only the earliest update is considered, and at most one update is dispatched per
            // call.
            val metadataUpdate = pendingMetadata.firstOrNull() ?: return

            if (positionMs >= metadataUpdate.positionMs) {
                // An update that is due but belongs to another window stays at the head of the set
                // until its window becomes current, which also holds back later updates.
                if (player.currentMediaItemIndex == metadataUpdate.windowIndex) {
                    // Removing the update before notifying keeps a later poll from dispatching the
                    // same update twice.
                    pendingMetadata.remove(metadataUpdate)
                    listener?.onMetadataExtracted(metadataUpdate.metadata, metadataUpdate.item)
                }
            }
        }
    }

    /**
     * Creates a media source instance matching the underlying stream type.
     *
     * @param playlistItem the item to create the media source for
     */
    private fun createMediaSource(playlistItem: Playlist.PlaylistItem): MediaSource {
        // A fresh bandwidth meter is attached as the transfer listener of this item's HTTP
        // factory, so it sees only this item's transfers.
        val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        val userAgent = Util.getUserAgent(context, context.packageName)
        val httpFactory = DefaultHttpDataSource.Factory()

        httpFactory.setUserAgent(userAgent)
        httpFactory.setTransferListener(bandwidthMeter)
        // Allows redirects that switch between http and https, which the default HTTP data source
        // otherwise refuses.
        httpFactory.setAllowCrossProtocolRedirects(true)

        val uri = Uri.parse(playlistItem.item.streamUri)
        // The type is inferred from the URI: for example a path ending in .mpd gives DASH, .m3u8
        // gives HLS, an rtsp scheme gives RTSP, and a plain MP3 URL falls through to TYPE_OTHER.
        val type = Util.inferContentType(uri)

        return when (type) {
            C.TYPE_DASH -> {
                DashMediaSource.Factory(DefaultDashChunkSource.Factory(httpFactory), httpFactory)
                    .createMediaSource(MediaItem.fromUri(uri))
            }
            C.TYPE_HLS -> {
                HlsMediaSource.Factory(httpFactory).createMediaSource(MediaItem.fromUri(uri))
            }
            C.TYPE_RTSP -> {
                // RTSP manages its own transport, so the HTTP factory is not used here.
                RtspMediaSource.Factory().createMediaSource(MediaItem.fromUri(uri))
            }
            C.TYPE_OTHER -> {
                // Progressive sources cover single files and continuous streams that are not
                // segmented manifests.
                ProgressiveMediaSource.Factory(httpFactory).createMediaSource(MediaItem.fromUri(uri))
            }
            else -> {
                // Any other inferred type, such as SmoothStreaming, makes enqueueItem and play
                // throw.
                throw IllegalStateException("Unsupported type: $type")
            }
        }
    }

    override fun destroy() {
        // Removing the callback first keeps a queued poll from touching the player after release.
        handler.removeCallbacks(updateProgressAction)
        pollingProgress = false
        warmUpDelayMs = null
        player.release()
    }

    override fun enqueueItem(playlistItem: Playlist.PlaylistItem): Int {
        var mediaSource = this.mediaSource
        val newMediaSource = createMediaSource(playlistItem)

        // The first item builds a new concatenating source, hands it to the player and prepares
        // playback; later items are only appended.
        if (mediaSource == null) {
            val startTimeMs = playlistItem.item.offsetInMs

            logger.debug("Enqueueing item to new media source, starting at offset $startTimeMs")

            // Passing false makes the concatenation non-atomic, so each child keeps its own window
            // and can be seeked to on its own.
            mediaSource = ConcatenatingMediaSource(false).apply {
                this.addMediaSource(newMediaSource)
                player.setMediaSource(this)
                player.prepare()

                if (startTimeMs > 0L) {
                    // Applies the item's start offset inside the first window, for example 30000
                    // seeks 30 s into the stream.
                    player.seekTo(startTimeMs)
                }

                // Reports the start offset as both the position and the buffer position, with no
                // known duration, so listeners show the offset before the first poll.
                listener?.onProgressChanged(startTimeMs, startTimeMs, null)
            }
        } else {
            logger.debug("Enqueueing item to existing media source")
            mediaSource.addMediaSource(newMediaSource)

            // Appending to an ended playlist does not resume it, so the flag makes
            // onTimelineChanged advance to the new item.
            if (player.playbackState == Player.STATE_ENDED) {
                playNextWhenTimelineUpdated = true
            }
        }

        this.mediaSource = mediaSource
        // Returns the item count after appending; for example, the third enqueued item returns 3.
        return mediaSource.size
    }

    /**
     * Creates all dependencies required to start player playback.
     */
    override fun init() {
        // All polling and all deferred player calls in this class run on the main looper through
        // this handler.
        handler = Handler(Looper.getMainLooper())
        val renderersFactory = DefaultRenderersFactory(context)
        val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(context, trackSelectionFactory)

        // Posted rather than run directly, so when init runs on the main thread this block cannot
        // execute before the player below has been built.
        handler.post {
            currentPositionMs = player.currentPosition
            bufferPositionMs = player.getBufferedPosition()
            val potentialDuration = player.duration

            durationMs = if (potentialDuration != C.TIME_UNSET) {
                potentialDuration
            } else {
                null
            }
        }

        this.player = ExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .setBandwidthMeter(bandwidthMeter)
            .setRenderersFactory(renderersFactory)
            .build()

        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                // Walks the cause chain, excluding the exception itself, and picks the first
                // matching category in a fixed order.
                fun categorizeError(error: PlaybackException?): ErrorType {
                    if (error == null) return ErrorType.UNKNOWN

                    getCauses(error).filterIsInstance<HttpErrorCodeException>().firstOrNull()?.let {
                        // For example, an HTTP 404 maps to INVALID_REQUEST and a 503 maps to
                        // SERVER_ERROR; codes outside both ranges map to UNKNOWN.
                        return when (it.httpCode) {
                            in 400..499 -> ErrorType.INVALID_REQUEST
                            in 500..599 -> ErrorType.SERVER_ERROR
                            else -> ErrorType.UNKNOWN
                        }
                    }

                    // Checked before IOException because media3's ParserException is an
                    // IOException; otherwise malformed content would be reported as
                    // SERVICE_UNAVAILABLE.
                    if (getCauses(error).filterIsInstance<ParserException>().isNotEmpty()) {
                        return ErrorType.UNKNOWN
                    }

                    if (getCauses(error).filterIsInstance<IOException>().isNotEmpty()) {
                        return ErrorType.SERVICE_UNAVAILABLE
                    }

                    // java.lang.Error causes, such as OutOfMemoryError, are treated as client-side
                    // failures.
                    if (getCauses(error).filterIsInstance<Error>().isNotEmpty()) {
                        return ErrorType.INTERNAL_CLIENT_ERROR
                    }

                    return ErrorType.UNKNOWN
                }

                val type = categorizeError(error)

                logger.error("Exoplayer reported an error of type $type", error)
                listener?.onError(type, error)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                // The previous period is read only when the current item is not the first;
                // otherwise an empty, freshly constructed period is returned.
                fun Player.getPreviousPeriod(): Timeline.Period {
                    val result = Timeline.Period()

                    // only look back when there is a previous item
                    if (this.currentMediaItemIndex > 0) {
                        this.currentTimeline.getPeriod(this.currentPeriodIndex - 1, result)
                    }

                    return result
                }

                fun Player.isCurrentPlaylistItem(): Boolean {
                    return oldPosition.mediaItemIndex == newPosition.mediaItemIndex
                }

                when (reason) {
                    // An automatic move to the next item first reports the previous item as fully
                    // played and finished, then falls through to report the new item as playing.
                    Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                        val duration = player.getPreviousPeriod().durationMs
                        logger.info("Proceeding to next track, but previous one ended at $duration")

                        // report finished track
                        listener?.onProgressChanged(duration, duration, duration)
                        listener?.onStateChanged(PlayerState.FINISHED)
                    }

                    Player.DISCONTINUITY_REASON_SEEK, Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT -> {
                        // A seek that stays inside the same item needs no item or state
                        // notification; a seek to another item falls through to the notifications
                        // below.
                        if (player.isCurrentPlaylistItem()) {
                            logger.debug("Ignore seek within current playlist item with reason=$reason")
                            return
                        }
                    }
                }

                // Any other discontinuity reason also reaches this point and reports the current
                // item as playing.
                logger.info("Playing window ${player.currentMediaItemIndex} and period ${player.currentPeriodIndex}")

                listener?.onItemPlaying(player.currentMediaItemIndex)
                listener?.onStateChanged(PlayerState.PLAYING)
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                // Acts only on the flag set by enqueueItem and only for playlist changes, so other
                // timeline updates do not skip ahead.
                if (playNextWhenTimelineUpdated && reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED) {
                    // The flag is cleared before next(), so the seek's own timeline update cannot
                    // trigger a second advance.
                    playNextWhenTimelineUpdated = false
                    logger.debug("Timeline was updated so the next stream can be played")
                    next()
                    player.playWhenReady = true
                }
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                logger.debug("Changing player to state: $playbackState and playing when ready = $playWhenReady")

                when (playbackState) {
                    // Idle is reported only when playback was requested, but progress is still
                    // refreshed, which also stops polling when playWhenReady is false.
                    Player.STATE_IDLE -> {
                        updateProgress()
                        if (playWhenReady) {
                            listener?.onStateChanged(PlayerState.IDLE)
                        }
                    }
                    Player.STATE_BUFFERING -> {
                        if (playWhenReady) {
                            // Buffering while paused is not reported, so a pause is not shown as
                            // an underrun.
                            listener?.onStateChanged(PlayerState.BUFFER_UNDERRUN)
                        }
                    }
                    Player.STATE_READY -> {
                        // Starts the polling loop only if it is not already running, which avoids
                        // two interleaved poll chains on the handler.
                        if (!pollingProgress) {
                            updateProgress()
                        }

                        if (!playWhenReady) {
                            logger.debug("Exo-Player is ready but playWhenReady is still false")
                        } else {
                            listener?.onStateChanged(PlayerState.PLAYING)
                        }
                    }
                    Player.STATE_ENDED -> {
                        // This final poll reports the end position and does not reschedule,
                        // because polling stops in STATE_ENDED.
                        updateProgress()
                        listener?.onStateChanged(PlayerState.FINISHED)
                    }
                    else -> {
                    }
                }
            }

            override fun onTracksChanged(tracks: Tracks) {
                // Metadata from every track format is merged into one object, so later frames with
                // the same id overwrite earlier ones.
                var metadataExtracted = false
                val extractedMetaData = StreamMetadata()

                for (idx in 0 until tracks.groups.size) {
                    val group = tracks.groups.get(idx) ?: continue

                    for (trackIdx in 0 until group.length) {
                        val format = group.getTrackFormat(trackIdx)
                        val hasMetaData = format.metadata != null
                        if (hasMetaData) {
                            logger.debug("new metadata ontrack Changed :" + format.metadata!!)
                            // The listener below is called when any track's metadata was extracted.
                            metadataExtracted = extractMetadata(format.metadata, extractedMetaData) || metadataExtracted
                            logger.debug("new metadataExtracted ontrack Changed :$metadataExtracted")
                        }
                    }
                }

                if (metadataExtracted) {
                    // Passing null as the item means the metadata is not tied to a specific
                    // playlist entry.
                    listener?.onMetadataExtracted(extractedMetaData, null)
                }
            }
        })

        player.addListener(object : Player.Listener {
            // A separate listener handles metadata that arrives during playback, such as timed ID3
            // frames; each event is reported on its own.
            override fun onMetadata(metadata: Metadata) {
                val metaData = StreamMetadata()
                val metadataExtracted = extractMetadata(metadata, metaData)

                if (metadataExtracted) {
                    listener?.onMetadataExtracted(metaData, null)
                }
            }
        })
    }

    /**
     * Extracts all required information from the provided metadata object.
     *
     * @param metadata the metadata object
     * @param extractedMetaData the object the relevant metadata will be extracted into
     * @return true if relevant meta data could be found, false otherwise
     */
    private fun extractMetadata(metadata: Metadata?, extractedMetaData: StreamMetadata): Boolean {
        var metadataExtracted = false
        if (metadata != null) {
            // Entries other than text frames and picture frames are ignored.
            for (i in 0 until metadata.length()) {
                val entry = metadata.get(i)

                when (entry) {
                    is TextInformationFrame -> {
                        // Stores the frame's value list in its string form under the frame id; for
                        // example, id TIT2 with the single value Song is stored as [Song].
                        extractedMetaData.data[entry.id] = entry.values.toString()
                        metadataExtracted = true
                    }
                    is ApicFrame -> {
                        val byteArrayImageData = entry.pictureData
                        val bmp = BitmapFactory.decodeByteArray(byteArrayImageData, 0, byteArrayImageData.size)
                        // A picture that cannot be decoded is skipped and does not count as
                        // extracted metadata.
                        if (bmp == null) {
                            logger.warn("Could not decode the metadata picture")
                        } else {
                            extractedMetaData.coverImage = bmp
                            metadataExtracted = true
                        }
                    }
                }
            }
        }
        return metadataExtracted
    }

    override fun mediaSessionStarted() {
        // Recorded on the elapsedRealtime clock so calculateWarmUp can measure how long ago the
        // session started.
        mediaSessionStartedRealtimeMs = SystemClock.elapsedRealtime()
    }

    override fun mediaSessionStopped() {
        mediaSessionStartedRealtimeMs = null
    }

    override fun next() {
        val nextWindowIndex = player.currentMediaItemIndex + 1
        logger.debug("Proceeding to next stream: #$nextWindowIndex")

        // Moves to the start of the following item; unlike seek(windowIndex, positionMs), the
        // index is not checked against the timeline.
        player.seekTo(nextWindowIndex, 0)
    }

    /**
     * Progress is refreshed after stopping, so listeners get the paused position, and the poll
     * chain ends because playWhenReady is now false.
     */
    override fun pause() {
        stopPlayback()
        updateProgress()
    }

    @Synchronized
    override fun play(playlist: Playlist) {
        // The playlist is enqueued only when no source exists, so calling play after pause resumes
        // the current source instead of enqueueing again.
        if (mediaSource == null) {
            playlist.items.forEachIndexed { idx, it ->
                enqueueItem(Playlist.PlaylistItem(it, idx))
            }
        }

        val startDelayMillis = calculateWarmUp()

        // A warm-up applies only when playback is not already requested and the computed delay is
        // positive; playWhenReady is then switched on later by updateProgress.
        if (!player.playWhenReady && startDelayMillis > 0) {
            warmUpDelayMs = startDelayMillis
            logger.debug("Playing after short warm-up of $startDelayMillis ms")
            listener?.onStateChanged(PlayerState.BUFFER_UNDERRUN)

            // Starts the poll chain even though playWhenReady is false, because a non-null
            // warmUpDelayMs keeps updateProgress rescheduling.
            updateProgress()
        } else {
            player.playWhenReady = true
            warmUpDelayMs = null
        }

        listener?.onItemPlaying(player.currentMediaItemIndex)

        // Covers the case where the player is already buffering, because no state callback will
        // fire for a state it is already in.
        if (player.playbackState == Player.STATE_BUFFERING) {
            listener?.onStateChanged(PlayerState.BUFFER_UNDERRUN)
        }
    }

    override fun prev() {
        // Clamped at 0, so prev on the first item restarts that item at position 0.
        val previousWindowIndex = max(0, player.currentMediaItemIndex - 1)
        logger.debug("Proceeding to previous stream: #$previousWindowIndex")

        player.seekTo(previousWindowIndex, 0)
    }

    override fun seek(windowIndex: Int, positionMs: Long) {
        logger.debug("Seeking to windowIndex $windowIndex and position: $positionMs")
        // With an empty timeline, getLastWindowIndex returns C.INDEX_UNSET, so every index is
        // rejected and only a warning is logged.
        if (windowIndex >= 0 && windowIndex <= player.currentTimeline.getLastWindowIndex(false)) {
            player.seekTo(windowIndex, positionMs)
        } else {
            logger.warn("Cannot seek to specified windowIndex: $windowIndex and position: $positionMs")
        }
    }

    override fun seek(positionMs: Long) {
        logger.debug("Seeking to position: $positionMs")
        // Seeks within the current item only.
        player.seekTo(positionMs)
    }

    @Synchronized
    override fun stop() {
        logger.debug("Player received stop command")
        // Dropping the source makes the next play or enqueueItem build a new concatenation from
        // scratch.
        mediaSource = null
        stopPlayback()

        player.clearMediaItems()
        player.stop()
    }

    @Synchronized
    override fun clearEnqueued() {
        mediaSource?.apply {
            // Removes the entry right after the current item until only the entries up to the
            // current one remain; for example, with 5 entries and current index 1, three entries
            // are removed and 2 remain.
            while (this.size > player.currentMediaItemIndex + 1) {
                this.removeMediaSource(player.currentMediaItemIndex + 1)
            }
        }
    }

    @Synchronized
    override fun clearPlaylist() {
        logger.debug("Clearing playlist")

        stopPlayback()
        // Media items are not cleared here; the next enqueueItem creates a new concatenation and
        // replaces the player's source through setMediaSource.
        player.stop()
        mediaSource = null
    }

    /**
     * Ensure to clear any play-back requests if any is requested.
     */
    private fun stopPlayback() {
        // A pending warm-up would switch playback on again later.
        warmUpDelayMs = null
        // The player is changed directly on the main thread; from any other thread the change is
        // posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            player.playWhenReady = false
        } else {
            Handler(Looper.getMainLooper()).post { player.playWhenReady = false }
        }

        // The stop time feeds the recently-stopped check in calculateWarmUp.
        lastStopElapsedRealtimeMs = SystemClock.elapsedRealtime()
    }

    /**
     * Provides all causes of the provided [Throwable] object.
     *
     * @param throwable the input object
     * @return an [Iterable] providing the full stack of all causing errors
     */
    private fun getCauses(throwable: Throwable): Iterable<Throwable> {
        // Each call to iterator() restarts from the given throwable, so the same Iterable can be
        // walked once for each check in categorizeError.
        return object : Iterable<Throwable> {
            override fun iterator(): Iterator<Throwable> {
                return object : Iterator<Throwable> {
                    var current = throwable

                    override fun hasNext(): Boolean {
                        // Iteration yields the causes only, never the throwable itself, and ends
                        // at the first null cause.
                        return current.cause != null
                    }

                    override fun next(): Throwable {
                        current = current.cause ?: throw NoSuchElementException()
                        return current
                    }
                }
            }
        }
    }

    /**
     * This method will be periodically polled to update the playback progress and to verify whether the player should
     * start after potential early initialization steps.
     */
    private fun updateProgress() {
        val position = player.currentPosition
        val duration = player.duration

        // Returns before rescheduling, so this call queues no further poll.
        if (duration == C.TIME_END_OF_SOURCE) {
            // nothing we can do here
            return
        } else if (position == C.TIME_UNSET) {
            // no progress available at this point in time
        } else {
            // Pending metadata is checked only when a valid position exists, because the position
            // decides whether an update is due.
            checkPendingMetadata(position)

            listener?.onProgressChanged(
                position,
                player.getBufferedPosition(),
                if (duration == C.TIME_UNSET) null else duration
            )
        }

        val time = position % 1000
        // Aligns ticks to whole seconds of position: at 2350 ms the next poll comes in 100 ms, and
        // at 2950 ms it comes in 50 ms, so that poll lands near 3000.
        var updateTimeInterval = min(100L, 1000 - time)
        val currentWarmupDelayMs = warmUpDelayMs

        if (currentWarmupDelayMs != null) {
            // The countdown subtracts the planned interval rather than the measured time; for
            // example, a 600 ms warm-up with 100 ms ticks starts playback on the sixth tick.
            val newWarmupDelayMs = currentWarmupDelayMs - updateTimeInterval
            if (newWarmupDelayMs <= 0L) {
                player.playWhenReady = true
                warmUpDelayMs = null
            } else {
                warmUpDelayMs = newWarmupDelayMs
            }
        }

        // Removing any queued run before reposting keeps exactly one pending poll, even when
        // updateProgress is called directly from a callback.
        handler.removeCallbacks(updateProgressAction)
        // Polling continues while playback is requested or a warm-up is counting down, and stops
        // once the player has ended.
        if (player.playbackState != Player.STATE_ENDED &&
            (player.playWhenReady || warmUpDelayMs != null)
        ) {
            pollingProgress = true
            handler.postDelayed(updateProgressAction, updateTimeInterval)
        } else {
            pollingProgress = false
        }
    }
}

/*
 * Wraps DefaultLoadControl and adds a size cap only while maxBufferMs is non-null; when it is
 * null, every call goes straight to the superclass. The estimate of one loading round is learned
 * from successive shouldContinueLoading calls through a cycle: REQUESTED_MORE once loading is
 * allowed, BUFFER_FILLED once the buffer grows, and BUFFER_DEPLETING once it shrinks again.
 */
package de.torvatec.connected.lib.audio.player

import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.upstream.DefaultAllocator

/**
 * Load control whose buffer can be capped with [maxBufferMs].
 * The target is lowered by the estimated buffer increase of one loading round, but never
 * below the effective minimum buffer.
 */
@UnstableApi
class ConfigurableLoadControl(
    maxBufferMs: Long?,
    defaultAllocator: DefaultAllocator
) : DefaultLoadControl(defaultAllocator, DEFAULT_TRY_BUFFER_MS, DEFAULT_MAX_BUFFER_MS, 2000, DEFAULT_BUFFERED_MS_BEFORE_PLAYBACK, C.LENGTH_UNSET, false, 0, false) {
    private val allocator: DefaultAllocator = defaultAllocator
    private var previousBufferUs: Long = 0
    private var previousBufferBeforeLoadingUs: Long = 0
    /**
     * Starts at -1, so the first positive growth replaces it. Until then the cap is
     * maxBufferMs*1000 + 1 µs.
     */
    private var estimatedBufferIncreaseUs: Long = -1
    var maxBufferMs: Long? = null
    private var buffering = BufferingState.BUFFER_DEPLETING

    private enum class BufferingState {
        REQUESTED_MORE,
        BUFFER_FILLED,
        BUFFER_DEPLETING
    }

    init {
        this.maxBufferMs = maxBufferMs
    }

    /**
     * Builds an uncapped control with an allocator that trims on reset and hands out 1024-byte
     * allocations.
     */
    constructor() : this(null, DefaultAllocator(true, 1024))

    /**
     * Must run before shouldContinueLoading overwrites previousBufferUs, because every comparison
     * here is against the previous call's buffered duration.
     */
    private fun updateEstimatedBufferIncrease(bufferedDurationUs: Long) {
        val previousBufferUs = this.previousBufferUs
        val timeSincePreviousUpdateUs = bufferedDurationUs - previousBufferUs

        // This path only ever raises the estimate. For example, with a previous buffer of
        // 8,000,000 µs and a current one of 11,000,000 µs, the estimate becomes at least 3,000,000
        // µs.
        if (timeSincePreviousUpdateUs > this.estimatedBufferIncreaseUs) {
            this.estimatedBufferIncreaseUs = timeSincePreviousUpdateUs
        }

        // The first shrink after a fill ends the round. Its growth is the peak minus the level
        // when loading was requested. A larger value replaces the estimate; a smaller positive one
        // blends 2:1 toward the old value, e.g. old 3,000,000 and new 1,500,000 give (6,000,000 +
        // 1,500,000) / 3 = 2,500,000.
        if (this.buffering == BufferingState.BUFFER_FILLED && bufferedDurationUs < previousBufferUs) {
            this.buffering = BufferingState.BUFFER_DEPLETING
            val newIncreaseUs = previousBufferUs - this.previousBufferBeforeLoadingUs
            if (newIncreaseUs > this.estimatedBufferIncreaseUs) {
                this.estimatedBufferIncreaseUs = newIncreaseUs
            } else if (newIncreaseUs < this.estimatedBufferIncreaseUs && newIncreaseUs > 0) {
                this.estimatedBufferIncreaseUs = (this.estimatedBufferIncreaseUs * 2 + newIncreaseUs) / 3
            }
        } else if (this.buffering == BufferingState.REQUESTED_MORE && bufferedDurationUs > previousBufferUs) {
            this.buffering = BufferingState.BUFFER_FILLED
        }
    }

    override fun shouldContinueLoading(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        playbackSpeed: Float
    ): Boolean {
        val maxBufferMs = this.maxBufferMs
        if (maxBufferMs != null) {
            val ms: Long = maxBufferMs
            this.updateEstimatedBufferIncrease(bufferedDurationUs)
            val shouldContinueLoading = super.shouldContinueLoading(
                playbackPositionUs,
                bufferedDurationUs,
                playbackSpeed
            )
            // With maxBufferMs 30000 and an estimate of 2,000,000 µs, loading stops at 28 s
            // buffered. The max with EFFECTIVE_MIN_BUFFER_US keeps at least 5 s loadable when the
            // estimate exceeds the cap.
            val bufferUs = ms * 1000 - this.estimatedBufferIncreaseUs
            val continueLoading = (shouldContinueLoading
                    && bufferedDurationUs < Math.max(
                EFFECTIVE_MIN_BUFFER_US,
                bufferUs
            ))
            if (continueLoading) {
                this.buffering = BufferingState.REQUESTED_MORE
                // Remembers the level at which this round began, so the next depletion can measure
                // the whole round's growth.
                this.previousBufferBeforeLoadingUs = bufferedDurationUs
            }
            this.previousBufferUs = bufferedDurationUs
            return continueLoading
        } else {
            return super.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed)
        }
    }

    companion object {
        private const val EFFECTIVE_MIN_BUFFER_US: Long = 5000000
        private const val DEFAULT_TRY_BUFFER_MS = 180000
        private const val DEFAULT_MAX_BUFFER_MS = 300000
        private const val DEFAULT_BUFFERED_MS_BEFORE_FIRST_PLAYBACK = 2000
        private const val DEFAULT_BUFFERED_MS_BEFORE_PLAYBACK = 10000
    }
}

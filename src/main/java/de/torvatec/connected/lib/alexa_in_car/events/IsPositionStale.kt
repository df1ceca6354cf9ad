package de.torvatec.connected.lib.alexa_in_car.events

/**
 * True when the total length is known, the stream is buffered up to its total length
 * and at most 20 seconds of playback are left.
 * Condition: bufferedPositionMs == playerPosition.totalMs && totalMs - playingMs <= 20000
 */
internal object IsPositionStale : (AvsAudioPlayerEventHandler.PlayingItem) -> Boolean {
    // without a known total length the result is false
    override operator fun invoke(item: AvsAudioPlayerEventHandler.PlayingItem): Boolean {
        // Example: total 180000, buffered 180000, playing 165000 leaves 15000, so true; playing
        // 150000 leaves 30000, so false.
        return item.playerPosition.totalMs?.let { totalMs ->
            totalMs == item.playerPosition.bufferedPositionMs &&
                    totalMs - item.playerPosition.playingMs <= TIME_DENOTING_END_OF_STREAM_MS
        } ?: false
    }

    private const val TIME_DENOTING_END_OF_STREAM_MS = 20_000L
}

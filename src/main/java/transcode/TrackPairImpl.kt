/*
 * Track pair backed by a mutable map.
 */
package transcode

import com.otaliastudios.transcoder.common.TrackType

internal class TrackPairImpl<T>(video: T, audio: T) : TrackPair<T> {
    private val values = mutableMapOf<TrackType, T>(
        TrackType.VIDEO to video,
        TrackType.AUDIO to audio,
    )

    override fun set(type: TrackType, value: T) {
        values[type] = value
    }

    /**
     * A stored null counts as absent, and get then throws IllegalArgumentException through
     * requireNotNull.
     */
    override fun has(type: TrackType) = values[type] != null
    override fun get(type: TrackType) = requireNotNull(values[type])
}

/*
 * Adds writing to a track pair; the two-value set assigns video first, then audio.
 */
package transcode

import com.otaliastudios.transcoder.common.TrackType

interface TrackPair<T> : ReadOnlyTrackPair<T> {
    operator fun set(type: TrackType, value: T)

    fun set(video: T, audio: T) {
        set(TrackType.VIDEO, video)
        set(TrackType.AUDIO, audio)
    }

    fun setVideo(value: T) = set(TrackType.VIDEO, value)
    fun setAudio(value: T) = set(TrackType.AUDIO, value)
}

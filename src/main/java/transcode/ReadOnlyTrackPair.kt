/*
 * Read-only view holding at most one value per track type, video and audio; every helper is
 * derived from has and get.
 */
package transcode

import com.otaliastudios.transcoder.common.TrackType

interface ReadOnlyTrackPair<T> : Iterable<T> {
    fun has(type: TrackType): Boolean
    operator fun get(type: TrackType): T
    fun getOrNull(type: TrackType): T? = if (has(type)) get(type) else null

    fun hasVideo() = has(TrackType.VIDEO)
    fun hasAudio() = has(TrackType.AUDIO)

    fun getVideoOrNull() = getOrNull(TrackType.VIDEO)
    fun getAudioOrNull() = getOrNull(TrackType.AUDIO)

    fun getVideo() = get(TrackType.VIDEO)
    fun getAudio() = get(TrackType.AUDIO)

    /**
     * Size and iteration count only present values, video before audio, so a pair holding only
     * audio has size 1.
     */
    val size: Int
        get() = listOfNotNull(getVideoOrNull(), getAudioOrNull()).size
    override fun iterator() = listOfNotNull(getVideoOrNull(), getAudioOrNull()).iterator()
}

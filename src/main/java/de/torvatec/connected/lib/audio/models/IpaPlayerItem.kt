/*
 * Exposes an AudioItem as an IPlayerItem: id, token, stream address and offset read through to the
 * audio item, and the controls are fixed. Because playbackManagedLocally is false, AudioPlayer
 * does not move its own queue on next or previous and waits for AVS. Skip forward and backward are
 * off, so fast forward is ignored and rewind seeks to the start.
 */
package de.torvatec.connected.lib.audio.models

import android.graphics.Bitmap
import de.torvatec.connected.lib.apis.avs.models.AudioItem

/**
 * An item that the voice assistant queued: AVS decides what comes next.
 */
class IpaPlayerItem(val audioItem: AudioItem) : IPlayerItem {
    override val id: String get() = audioItem.audioItemId
    override val token: String get() = audioItem.token
    override val streamUri: String get() = audioItem.url
    override var coverImage: Bitmap? = null
    override val offsetInMs: Long get() = audioItem.offsetInMs
    override val playPauseEnabled: Boolean = true
    override val nextTrackEnabled: Boolean = true
    override val prevTrackEnabled: Boolean = true
    override val metadata: StreamMetadata = StreamMetadata()
    override var audioMetadata: IAudioMetadata? = null
    override val playbackManagedLocally: Boolean = false
    override val usingSkipForward: Boolean = false
    override val usingSkipBackward: Boolean = false
}

package de.torvatec.connected.lib.audio.models

import android.graphics.Bitmap

interface IPlayerItem {
    val id: String
    val token: String
    val streamUri: String
    var coverImage: Bitmap?
    val offsetInMs: Long
    val playPauseEnabled: Boolean
    val nextTrackEnabled: Boolean
    val prevTrackEnabled: Boolean
    val metadata: StreamMetadata
    var audioMetadata: IAudioMetadata?

    /**
     * False when the queue lies with AVS: then next and previous are asked of AVS.
     */
    val playbackManagedLocally: Boolean
    val usingSkipForward: Boolean
    val usingSkipBackward: Boolean
}

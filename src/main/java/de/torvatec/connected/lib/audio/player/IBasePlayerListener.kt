/*
 * Callbacks through which a player engine reports its state, the index of the item now playing,
 * progress with an optional duration, extracted stream metadata and typed errors.
 */
package de.torvatec.connected.lib.audio.player

import de.torvatec.connected.lib.audio.models.IPlayerItem
import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.models.StreamMetadata

interface IBasePlayerListener {
    fun onStateChanged(state: PlayerState)
    fun onItemPlaying(index: Int)
    fun onProgressChanged(positionMs: Long, bufferedPositionMs: Long, durationMs: Long?)
    fun onMetadataExtracted(metadata: StreamMetadata, item: IPlayerItem?)
    fun onError(errorType: PlayerError.ErrorType, error: Throwable)
}

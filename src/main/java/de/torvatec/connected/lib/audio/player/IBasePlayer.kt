package de.torvatec.connected.lib.audio.player

import de.torvatec.connected.lib.audio.models.Playlist

/**
 * The engine that plays the streams of a playlist.
 */
interface IBasePlayer {
    var listener: IBasePlayerListener?
    var maxBufferMs: Long?
    var durationMs: Long?
    var currentPositionMs: Long
    var bufferPositionMs: Long

    fun init()
    fun destroy()
    fun play(playlist: Playlist)

    /**
     * Returns how many items are queued now.
     */
    fun enqueueItem(playlistItem: Playlist.PlaylistItem): Int
    fun pause()
    fun stop()
    fun next()
    fun prev()
    fun seek(positionMs: Long)
    fun seek(windowIndex: Int, positionMs: Long)
    fun clearEnqueued()
    fun clearPlaylist()
    fun mediaSessionStarted()
    fun mediaSessionStopped()
}

package de.torvatec.connected.lib.audio.models

/**
 * totalMs is null while the length of the stream is unknown.
 */
data class PlayerPosition(val playingMs: Long, val bufferedPositionMs: Long, val totalMs: Long?)

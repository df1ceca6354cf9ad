/*
 * AudioPlayer starts UNINITIALIZED; its first init moves it to IDLE.
 */
package de.torvatec.connected.lib.audio.models

enum class PlayerState {
    UNINITIALIZED,
    IDLE,
    PLAYING,
    PAUSED,
    BUFFER_UNDERRUN,
    FINISHED,
    STOPPED
}

/*
 * Kinds of command that AudioPlayer emits on its commands observable.
 */
package de.torvatec.connected.lib.audio.models

enum class PlaybackActionType {
    PLAY,
    PAUSE,
    STOP,
    NEXT,
    PREVIOUS,
    SKIP_FORWARD,
    SKIP_BACKWARD
}

package de.torvatec.connected.lib.apis.avs.models

/**
 * The PlaybackController events that tell AVS about a button the user pressed.
 */
enum class PlaybackControllerEvent(val avsName: String) {
    PLAY_COMMAND_ISSUED("PlayCommandIssued"),
    PAUSE_COMMAND_ISSUED("PauseCommandIssued"),
    NEXT_COMMAND_ISSUED("NextCommandIssued"),
    PREV_COMMAND_ISSUED("PreviousCommandIssued"),
    SKIP_FORWARD_COMMAND_ISSUED("SkipForwardCommandIssued"),
    SKIP_BACKWARD_COMMAND_ISSUED("SkipBackwardCommandIssued")
}

/*
 * AudioPlayer events sent to AVS. avsName is the event name on the wire; the constant names only
 * mirror it in upper case.
 */
package de.torvatec.connected.lib.alexa_in_car.events

enum class AudioPlayerEvent(val avsName: String) {
    PLAYBACK_STARTED("PlaybackStarted"),
    PLAYBACK_NEARLY_FINISHED("PlaybackNearlyFinished"),
    PLAYBACK_FINISHED("PlaybackFinished"),
    PLAYBACK_STOPPED("PlaybackStopped"),
    PLAYBACK_PAUSED("PlaybackPaused"),
    PLAYBACK_RESUMED("PlaybackResumed"),
    PLAYBACK_FAILED("PlaybackFailed"),
    PLAYBACK_STUTTER_STARTED("PlaybackStutterStarted"),
    PLAYBACK_STUTTER_FINISHED("PlaybackStutterFinished"),
    PLAYBACK_QUEUE_CLEARED("PlaybackQueueCleared")
}

package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.player.PlayerError

/**
 * Decides from the failure point alone, plus the player state before the error for directive
 * fetches.
 */
internal object IsReportableError : (AvsAudioPlayerEventHandler.PlaybackError) -> Boolean {
    override operator fun invoke(e: AvsAudioPlayerEventHandler.PlaybackError): Boolean {
        // Following rules decide whether an error is reportable to the Alexa or not:
        return when {
            //1) error on stream playing
            e.playerError.failurePoint == PlayerError.FailurePoint.PLAYING_STREAM -> true
            //2) error on fetching directives while playing, buffering or paused
            e.playerError.failurePoint == PlayerError.FailurePoint.FETCHING_DIRECTIVES ->
                e.playerError.originalPlayerState in listOf(PlayerState.PLAYING, PlayerState.BUFFER_UNDERRUN, PlayerState.PAUSED)
            else -> false
        }
    }
}

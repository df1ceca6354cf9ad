/*
 * Checks whether a player playing state reports PlayerState.PLAYING, using a reference comparison;
 * any other state, such as PAUSED, gives false.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.models.PlayerState

internal object IsPlayingState : (AvsAudioPlayerEventHandler.PlayerPlayingState) -> Boolean {
    override fun invoke(playerPlayingState: AvsAudioPlayerEventHandler.PlayerPlayingState): Boolean {
        return playerPlayingState.playerState === PlayerState.PLAYING
    }
}

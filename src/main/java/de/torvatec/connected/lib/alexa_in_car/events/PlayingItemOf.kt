/*
 * Extracts the playing item from a player playing state and drops the player state itself.
 */
package de.torvatec.connected.lib.alexa_in_car.events

internal object PlayingItemOf : (AvsAudioPlayerEventHandler.PlayerPlayingState) -> AvsAudioPlayerEventHandler.PlayingItem {
    override fun invoke(playerPlayingState: AvsAudioPlayerEventHandler.PlayerPlayingState) =
            playerPlayingState.playingItem
}

/*
 * Builds a PlayerPlaybackAction from an action type and the current playing item, pairing them
 * without changing either.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.models.PlaybackActionType

internal object PlayerPlaybackActionFactory :
        (PlaybackActionType, AvsAudioPlayerEventHandler.PlayingItem) -> AvsAudioPlayerEventHandler.PlayerPlaybackAction {
    override fun invoke(actionType: PlaybackActionType, playerItem: AvsAudioPlayerEventHandler.PlayingItem) =
        AvsAudioPlayerEventHandler.PlayerPlaybackAction(actionType, playerItem)
}

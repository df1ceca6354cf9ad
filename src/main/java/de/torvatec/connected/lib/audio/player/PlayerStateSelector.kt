/*
 * Function object that strips the trigger from a PlayerStateWithTrigger, for mapping a stream of
 * those into plain PlayerState values.
 */
package de.torvatec.connected.lib.audio.player

import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.models.PlayerStateWithTrigger

internal object PlayerStateSelector : (PlayerStateWithTrigger) -> PlayerState {
    override fun invoke(playerStateWithTrigger: PlayerStateWithTrigger): PlayerState {
        return playerStateWithTrigger.playerState
    }
}

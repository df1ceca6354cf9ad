/*
 * Extracts the playback action type from a player command, so command streams can be mapped to
 * action types.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.models.PlaybackActionType
import de.torvatec.connected.lib.audio.player.PlayerCommand

internal object PlaybackActionTypeOf : (PlayerCommand) -> PlaybackActionType {
    override fun invoke(command: PlayerCommand): PlaybackActionType = command.playbackActionType
}

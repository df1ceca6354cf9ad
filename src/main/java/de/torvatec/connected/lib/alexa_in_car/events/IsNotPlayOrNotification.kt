package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.models.PlaybackActionType
import de.torvatec.connected.lib.audio.models.PlayerStateTrigger
import de.torvatec.connected.lib.audio.player.PlayerCommand

/**
 * Lets through every command that is not a play action; play actions only pass
 * when they are triggered by a notification.
 */
internal object IsNotPlayOrNotification : (PlayerCommand) -> Boolean {
    override operator fun invoke(command: PlayerCommand): Boolean {
        // Example: PAUSE passes with any trigger; PLAY passes only with the Notification trigger.
        return command.playbackActionType != PlaybackActionType.PLAY || command.trigger == PlayerStateTrigger.Notification
    }
}

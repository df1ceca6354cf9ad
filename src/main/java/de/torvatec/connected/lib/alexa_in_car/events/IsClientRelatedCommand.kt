package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.player.PlayerCommand

/**
 * Keeps only commands whose trigger is client related.
 */
internal object IsClientRelatedCommand : (PlayerCommand) -> Boolean {
    override fun invoke(command: PlayerCommand): Boolean {
        // Decided solely by the trigger's clientRelated flag; the action type plays no part.
        return command.trigger.clientRelated
    }
}

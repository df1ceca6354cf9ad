/*
 * Stamps a state-with-trigger with System.currentTimeMillis() at call time, so the difference
 * between two stamps gives elapsed milliseconds.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.models.PlayerStateWithTrigger

internal object ToTimedPlayerState : (PlayerStateWithTrigger) -> AvsAudioPlayerEventHandler.TimedPlayerState {
    override fun invoke(trigger: PlayerStateWithTrigger) =
        AvsAudioPlayerEventHandler.TimedPlayerState(trigger, System.currentTimeMillis())
}

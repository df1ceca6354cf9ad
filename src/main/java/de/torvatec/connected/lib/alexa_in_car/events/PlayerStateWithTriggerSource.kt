/*
 * Selects an audio player's observable of states paired with their trigger, which
 * ToTimedPlayerState can turn into timed states.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.models.PlayerStateWithTrigger
import de.torvatec.connected.lib.audio.player.IAudioPlayer
import io.reactivex.rxjava3.core.Observable

internal object PlayerStateWithTriggerSource : (IAudioPlayer) -> Observable<PlayerStateWithTrigger> {
    override operator fun invoke(player: IAudioPlayer) = player.stateWithTriggerObservable
}

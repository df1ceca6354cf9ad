/*
 * Selects the plain player-state observable of an audio player, without the trigger that caused
 * each state.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.player.IAudioPlayer
import io.reactivex.rxjava3.core.Observable

internal object PlayerStateSource : (IAudioPlayer) -> Observable<PlayerState> {
    override operator fun invoke(player: IAudioPlayer) = player.stateObservable
}

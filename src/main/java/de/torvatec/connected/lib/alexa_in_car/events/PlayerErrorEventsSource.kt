/*
 * Selects an audio player's error observable, giving a stream of PlayerError values.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.player.IAudioPlayer
import de.torvatec.connected.lib.audio.player.PlayerError
import io.reactivex.rxjava3.core.Observable

internal object PlayerErrorEventsSource : (IAudioPlayer) -> Observable<PlayerError> {
    override operator fun invoke(player: IAudioPlayer) = player.errorObservable
}

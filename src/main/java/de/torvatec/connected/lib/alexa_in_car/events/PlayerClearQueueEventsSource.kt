/*
 * Selects the queue-cleared observable of an audio player, so callers can subscribe to clear-queue
 * triggers.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.models.ClearQueueTrigger
import de.torvatec.connected.lib.audio.player.IAudioPlayer
import io.reactivex.rxjava3.core.Observable

internal object PlayerClearQueueEventsSource : (IAudioPlayer) -> Observable<ClearQueueTrigger> {
    override fun invoke(player: IAudioPlayer) = player.queueClearedObservable
}

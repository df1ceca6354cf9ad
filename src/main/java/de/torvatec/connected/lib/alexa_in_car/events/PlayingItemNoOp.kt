/*
 * A consumer for playing items that ignores its argument and does nothing.
 */
package de.torvatec.connected.lib.alexa_in_car.events

internal object PlayingItemNoOp : (AvsAudioPlayerEventHandler.PlayingItem) -> Unit {
    override fun invoke(item: AvsAudioPlayerEventHandler.PlayingItem) {
    }

}

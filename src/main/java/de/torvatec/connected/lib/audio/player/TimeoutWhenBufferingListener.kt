/*
 * Calls player.stopIfBufferNotFilled with five times the given interval (2 becomes 10), then
 * returns an already completed Completable.
 */
package de.torvatec.connected.lib.audio.player

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource

internal class TimeoutWhenBufferingListener(private val player: AudioPlayer) : (Long) -> CompletableSource {
    override fun invoke(interval: Long): CompletableSource {
        player.stopIfBufferNotFilled(interval * 5)
        return Completable.complete()
    }
}

package de.torvatec.connected.lib.audio.services

import android.content.Context
import androidx.media3.common.util.UnstableApi
import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.player.IAudioPlayer
import de.torvatec.connected.lib.util.kotlin_extensions.subscribeOnMain
import io.reactivex.rxjava3.core.Observable

/**
 * Loads the player on the first subscription, on the main thread, and starts the foreground
 * service that plays it each time it begins to play. Later subscribers get the same player.
 */
@UnstableApi
class AudioPlayerServiceHandler(
    private val context: Context,
    private val audioPlayer: IAudioPlayer
) : IAudioPlayerServiceHandler {
    override val loadedPlayer: Observable<IAudioPlayer> = Observable.fromCallable {
        audioPlayer.init()
        audioPlayer.stateObservable
            .map { it == PlayerState.PLAYING || it == PlayerState.BUFFER_UNDERRUN }
            .distinctUntilChanged()
            .filter { it }
            .subscribe { PlayerService.startService(context, audioPlayer) }
        audioPlayer
    }.subscribeOnMain().replay(1).autoConnect()
}

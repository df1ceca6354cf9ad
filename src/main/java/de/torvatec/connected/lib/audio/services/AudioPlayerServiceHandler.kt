package de.torvatec.connected.lib.audio.services

import android.content.Context
import androidx.media3.common.util.UnstableApi
import de.torvatec.connected.lib.audio.player.IAudioPlayer
import de.torvatec.connected.lib.util.kotlin_extensions.subscribeOnMain
import io.reactivex.rxjava3.core.Observable

/**
 * Loads the player on the first subscription: initialises it and starts the foreground service
 * that plays it. Later subscribers get the same player.
 */
@UnstableApi
class AudioPlayerServiceHandler(
    private val context: Context,
    private val audioPlayer: IAudioPlayer
) : IAudioPlayerServiceHandler {
    override val loadedPlayer: Observable<IAudioPlayer> = Observable.fromCallable {
        audioPlayer.init()
        PlayerService.startService(context, audioPlayer)
        audioPlayer
    }.subscribeOnMain().replay(1).autoConnect()
}

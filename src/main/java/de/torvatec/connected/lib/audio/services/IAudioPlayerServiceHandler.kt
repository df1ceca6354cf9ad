package de.torvatec.connected.lib.audio.services

import de.torvatec.connected.lib.audio.player.IAudioPlayer
import io.reactivex.rxjava3.core.Observable

interface IAudioPlayerServiceHandler {
    /**
     * The player once it is ready and its service runs.
     */
    val loadedPlayer: Observable<IAudioPlayer>
}

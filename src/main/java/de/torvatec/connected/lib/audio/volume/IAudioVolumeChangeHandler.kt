package de.torvatec.connected.lib.audio.volume

import io.reactivex.rxjava3.core.Observable

interface IAudioVolumeChangeHandler {
    /**
     * The media volume between 0 and 1, now and after each change while initialised.
     */
    val audioVolume: Observable<Float>

    fun init()
    fun deinit()
}

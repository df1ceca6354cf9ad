/*
 * Contract for Bluetooth output detection and a becoming-noisy event stream.
 */
package de.torvatec.connected.lib.audio.source

import io.reactivex.rxjava3.core.Observable

interface IAudioOutputHandler {
    fun isUsingBluetoothAudio(): Boolean
    fun getBecomingNoisyObserver(): Observable<Unit>
}

/*
 * Two audio source switches, each delivered as a Completable.
 */
package de.torvatec.connected.lib.audio.source

import io.reactivex.rxjava3.core.Completable

interface IAudioSourceHandler {
    fun switchAudioBackAfterFinish(): Completable
    fun switchAudioOnPlayCommands(): Completable
}

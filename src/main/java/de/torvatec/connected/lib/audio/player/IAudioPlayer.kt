/*
 * Contract for the audio player: transport commands, queue editing, lifecycle calls and
 * current-state getters. Changes to state, position, metadata, errors, commands, queue clearing
 * and ignored fast-forward requests are published as RxJava Observables. Both addToQueue and
 * replaceEnqueued return a Boolean outcome, and addToQueue can be given the token of the item it
 * expects to follow.
 */
package de.torvatec.connected.lib.audio.player

import de.torvatec.connected.lib.apis.avs.models.AudioMetadata
import de.torvatec.connected.lib.audio.models.ClearQueueTrigger
import de.torvatec.connected.lib.audio.models.IPlayerItem
import de.torvatec.connected.lib.audio.models.PlayerPosition
import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.models.PlayerStateTrigger
import de.torvatec.connected.lib.audio.models.PlayerStateWithTrigger
import de.torvatec.connected.lib.audio.models.Playlist
import de.torvatec.connected.lib.audio.models.StreamMetadata

import io.reactivex.rxjava3.core.Observable

interface IAudioPlayer {
    val basePlayer: IBasePlayer?
    val commandsObservable: Observable<PlayerCommand>
    val currentMetadata: StreamMetadata
    val currentPosition: PlayerPosition?
    val currentState: PlayerState
    val errorObservable: Observable<PlayerError>
    val ignoreFastForwardCommandObservable: Observable<Unit>
    /**
     * This is the only settable property; every other member here is read-only.
     */
    var maxBufferMs: Long?
    val metadataAvailableObservable: Observable<Unit>
    val playlist: Playlist
    val positionObservable: Observable<PlayerPosition>
    val queueClearedObservable: Observable<ClearQueueTrigger>
    val stateObservable: Observable<PlayerState>
    val stateWithTriggerObservable: Observable<PlayerStateWithTrigger>

    fun addToQueue(playerItem: IPlayerItem, expectedPreviousToken: String? = null): Boolean
    fun allowUserRequests()
    fun clearEnqueued()
    fun clearQueue(trigger: ClearQueueTrigger)
    fun destroy()
    fun fastForward()
    fun init()
    fun isPlaybackReady(): Boolean
    fun mediaSessionStarted()
    fun mediaSessionStopped()
    /**
     * next, prev, setRepeatMode and setShuffleMode require an explicit trigger, while pause, play,
     * playPauseToggle and stop default to PlayerStateTrigger.Internal.
     */
    fun next(trigger: PlayerStateTrigger)
    fun pause(trigger: PlayerStateTrigger = PlayerStateTrigger.Internal)
    fun play(trigger: PlayerStateTrigger = PlayerStateTrigger.Internal)
    fun playPauseToggle(trigger: PlayerStateTrigger = PlayerStateTrigger.Internal)
    fun prev(trigger: PlayerStateTrigger)
    fun replaceEnqueued(playerItem: IPlayerItem): Boolean
    fun requireStopped(reason: String)
    fun restorePlayback()
    fun rewind()
    fun seek(position: Long)
    fun setRepeatMode(enabled: Boolean, trigger: PlayerStateTrigger)
    fun setShuffleMode(enabled: Boolean, trigger: PlayerStateTrigger)
    fun stop(trigger: PlayerStateTrigger = PlayerStateTrigger.Internal)
    /**
     * acceptUserRequests defaults to false; when true the user may still play, skip or pause.
     */
    fun stopWithError(error: PlayerError, acceptUserRequests: Boolean = false)
    fun updateAvsMetadata(metadata: AudioMetadata)
}

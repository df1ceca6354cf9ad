/*
 * Subscribes, on init, to the loaded player and merges five event streams for it: state
 * transitions, nearly finished, failures, queue cleared and playback controller commands. A new
 * player replaces the previous player's streams through switchMap. Requests go out through
 * dispatch one at a time, each only after the previous answer's directives were enqueued. A
 * failure in one answer is logged and swallowed, so the chain stays alive. startedToken and paused
 * carry memory from one state transition to the next.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.alexa_in_car.directives.IAudioPlayerDirectiveHandler
import de.torvatec.connected.lib.apis.avs.models.AudioItem
import de.torvatec.connected.lib.apis.avs.models.AudioPlayerEventRequest
import de.torvatec.connected.lib.apis.avs.models.PlaybackControllerEvent
import de.torvatec.connected.lib.apis.avs.models.PlaybackControllerRequest
import de.torvatec.connected.lib.audio.models.IpaPlayerItem
import de.torvatec.connected.lib.audio.models.PlaybackActionType
import de.torvatec.connected.lib.audio.models.PlayerPosition
import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.models.PlayerStateTrigger
import de.torvatec.connected.lib.audio.models.PlayerStateWithTrigger
import de.torvatec.connected.lib.audio.player.IAudioPlayer
import de.torvatec.connected.lib.audio.player.PlayerError
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler
import de.torvatec.connected.lib.logging.Loggers
import de.torvatec.connected.lib.util.kotlin_extensions.mapNotNull
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import logging.LoggerFactory

/**
 * Turns what the player does with Alexa's streams into AudioPlayer and PlaybackController events,
 * sends them to AVS one after the other, and runs the directives that AVS answers with.
 */
class AvsAudioPlayerEventHandler(
    private val audioPlayerServiceHandler: IAudioPlayerServiceHandler,
    private val avsEventMessenger: IAvsEventMessenger,
    private val audioPlayerDirectiveHandler: IAudioPlayerDirectiveHandler,
    private val disposables: CompositeDisposable
) : IAvsAudioPlayerEventHandler {

    internal val logger = LoggerFactory.getLogger(Loggers.ALEXA_LOGGER_NAME)

    data class TimedPlayerState(val playerStateWithTrigger: PlayerStateWithTrigger, val time: Long)

    data class PlayingItem(val audioItem: AudioItem, val playerPosition: PlayerPosition)

    data class PlayerPlayingState(val playerState: PlayerState, val playingItem: PlayingItem)

    data class PlaybackError(val playerError: PlayerError, val playingItem: PlayingItem)

    data class PlayerPlaybackAction(val actionType: PlaybackActionType, val playerItem: PlayingItem)

    /** The token whose PlaybackStarted was sent; a buffer underrun while it plays is a stutter. */
    private var startedToken: String? = null
    /**
     * Set by PAUSED and cleared by any PLAYING, STOPPED or FINISHED. It turns the next PLAYING of
     * the same token into a resume.
     */
    private var paused = false

    private fun event(type: AudioPlayerEvent, item: PlayingItem, stutterDurationMs: Long? = null, error: PlayerError? = null) =
        AudioPlayerEventRequest(type, item.audioItem.token, item.playerPosition.playingMs, item.audioItem.audioItemId, stutterDurationMs, error)

    /**
     * The AudioPlayer events for a change of the player from prevPlayerState to currPlayerState,
     * timeSpan milliseconds after the previous change.
     */
    internal fun mapPlayerStateTransition(
        prevPlayerState: PlayerState,
        currPlayerState: PlayerState,
        trigger: PlayerStateTrigger,
        playingItem: PlayingItem,
        timeSpan: Long
    ): List<AvsEventRequest> {
        // Traced for one token: PLAYING after STOPPED gives Started and records the token.
        // BUFFER_UNDERRUN after PLAYING gives StutterStarted, and PLAYING after that gives
        // StutterFinished with timeSpan as its duration. PAUSED gives Paused, the next PLAYING
        // gives Resumed, and FINISHED gives Finished and clears the memory.
        val token = playingItem.audioItem.token
        val type = when (currPlayerState) {
            PlayerState.PLAYING -> when {
                // The resume check comes first, so a paused item that returns to playing counts as
                // resumed even when the previous state was an underrun.
                paused && startedToken == token -> AudioPlayerEvent.PLAYBACK_RESUMED
                // This return skips the also block, yet paused is already false here, because the
                // first branch failed for the same token.
                prevPlayerState == PlayerState.BUFFER_UNDERRUN && startedToken == token ->
                    return listOf(event(AudioPlayerEvent.PLAYBACK_STUTTER_FINISHED, playingItem, stutterDurationMs = timeSpan))
                else -> AudioPlayerEvent.PLAYBACK_STARTED.also { startedToken = token }
            }.also { paused = false }
            // An underrun from any state other than PLAYING sends nothing.
            PlayerState.BUFFER_UNDERRUN ->
                if (prevPlayerState == PlayerState.PLAYING) AudioPlayerEvent.PLAYBACK_STUTTER_STARTED else null
            PlayerState.PAUSED -> AudioPlayerEvent.PLAYBACK_PAUSED.also { paused = true }
            // Stopped is reported only after a Started for some token; Finished has no such check.
            PlayerState.STOPPED -> if (startedToken != null) AudioPlayerEvent.PLAYBACK_STOPPED else null
            PlayerState.FINISHED -> AudioPlayerEvent.PLAYBACK_FINISHED
            else -> null
        }
        // The reset runs after the event was chosen, so the STOPPED check above still sees the old
        // token.
        if (currPlayerState == PlayerState.STOPPED || currPlayerState == PlayerState.FINISHED) {
            startedToken = null
            paused = false
        }
        if (type == null) logger.debug("No event for $prevPlayerState to $currPlayerState by $trigger")
        return listOfNotNull(type?.let { event(it, playingItem) })
    }

    /**
     * The stream of Alexa's that plays now, with the player's position in it.
     */
    private fun playingItems(player: IAudioPlayer): Observable<PlayingItem> =
        Observable.combineLatest(
            player.playlist.selectionObservable.filter(IsIpaPlayerItem).map { (it.item as IpaPlayerItem).audioItem },
            player.positionObservable,
            ::PlayingItem
        )

    /**
     * scan folds the timed states into a list that starts empty, and IsPairOfStates decides which
     * lists go on. withLatestFrom drops transitions that come before the first playing item.
     * concatMapIterable keeps each transition's events in order.
     */
    private fun stateTransitionEvents(player: IAudioPlayer): Observable<AvsEventRequest> =
        PlayerStateWithTriggerSource(player)
            .map(ToTimedPlayerState)
            .scan(emptyList(), AppendTimedPlayerState)
            .filter(IsPairOfStates)
            .withLatestFrom(playingItems(player)) { states, item -> PlayerStateTransitionMapper(states, this)(item) }
            .concatMapIterable(AsAvsEventIterable)

    /**
     * Position updates are watched only while the player is PLAYING; leaving that state disposes
     * the inner stream. distinctUntilChanged sits after switchMap, so it remembers the last item
     * across pause and resume. It compares each item with the one before it by IsSameAudioItem.
     */
    private fun nearlyFinishedEvents(player: IAudioPlayer): Observable<AvsEventRequest> =
        PlayerStateSource(player)
            .switchMap { state ->
                if (state == PlayerState.PLAYING) {
                    playingItems(player).map { PlayerPlayingState(state, it) }
                } else {
                    Observable.empty()
                }
            }
            .filter { IsPlayingState(it) }
            .map(PlayingItemOf)
            .filter(IsPositionStale)
            .distinctUntilChanged { old, new -> IsSameAudioItem(old, new) }
            .map { event(AudioPlayerEvent.PLAYBACK_NEARLY_FINISHED, it) }

    /**
     * Errors before the first playing item are dropped by withLatestFrom. Each remaining error
     * carries the item that was playing when it came.
     */
    private fun errorEvents(player: IAudioPlayer): Observable<AvsEventRequest> =
        PlayerErrorEventsSource(player)
            .withLatestFrom(playingItems(player), ::PlaybackError)
            .filter(IsReportableError)
            .map { event(AudioPlayerEvent.PLAYBACK_FAILED, it.playingItem, error = it.playerError) }

    /**
     * The event is not tied to an item, so the token is empty and the offset is 0.
     */
    private fun queueClearedEvents(player: IAudioPlayer): Observable<AvsEventRequest> =
        PlayerClearQueueEventsSource(player)
            .filter(IsClearQueueCommand)
            .map { AudioPlayerEventRequest(AudioPlayerEvent.PLAYBACK_QUEUE_CLEARED, "", 0L) }

    /**
     * Player commands pass through the filters and take the item playing at that moment.
     * mapNotNull then drops those without a controller event.
     */
    private fun controllerEvents(player: IAudioPlayer): Observable<AvsEventRequest> =
        player.commandsObservable
            .filter(IsClientRelatedCommand)
            .filter(IsNotPlayOrNotification)
            .map(PlaybackActionTypeOf)
            .filter(IsNotPauseAction)
            .withLatestFrom(playingItems(player), PlayerPlaybackActionFactory)
            .mapNotNull { action ->
                controllerEventOf(action.actionType)?.let { event ->
                    PlaybackControllerRequest(event, action.playerItem.audioItem.token, action.playerItem.playerPosition.playingMs)
                }
            }

    /**
     * Only these five actions have a controller event; every other action yields null.
     */
    private fun controllerEventOf(actionType: PlaybackActionType): PlaybackControllerEvent? = when (actionType) {
        PlaybackActionType.PLAY -> PlaybackControllerEvent.PLAY_COMMAND_ISSUED
        PlaybackActionType.NEXT -> PlaybackControllerEvent.NEXT_COMMAND_ISSUED
        PlaybackActionType.PREVIOUS -> PlaybackControllerEvent.PREV_COMMAND_ISSUED
        PlaybackActionType.SKIP_FORWARD -> PlaybackControllerEvent.SKIP_FORWARD_COMMAND_ISSUED
        PlaybackActionType.SKIP_BACKWARD -> PlaybackControllerEvent.SKIP_BACKWARD_COMMAND_ISSUED
        else -> null
    }

    /**
     * Sends the event and runs the directives of the answer; an answer without directives goes to
     * the directive handler as such.
     */
    private fun dispatch(request: AvsEventRequest): Completable =
        avsEventMessenger.send(request)
            .flatMapCompletable { container ->
                if (container.directives.isEmpty()) {
                    audioPlayerDirectiveHandler.eventWithoutDirectives(request)
                } else {
                    // concat enqueues the directives in the answer's order, each after the
                    // previous one completes.
                    Completable.concat(container.directives.map { audioPlayerDirectiveHandler.enqueueDirective(it) })
                }
            }
            .onErrorComplete {
                // Returning true completes on every error, so a failed send or enqueue does not
                // end the concatMapCompletable chain in init, and the next request still goes out.
                logger.error("Handling the answer to ${request.eventName} failed", it)
                true
            }

    /**
     * Each call adds another subscription, so calling init twice without deinit sends every event
     * twice. switchMap leaves already queued requests in concatMapCompletable, so a replaced
     * player's last events are still sent.
     */
    override fun init() {
        disposables.add(
            audioPlayerServiceHandler.loadedPlayer
                .switchMap { player ->
                    Observable.merge(
                        listOf(
                            stateTransitionEvents(player),
                            nearlyFinishedEvents(player),
                            errorEvents(player),
                            queueClearedEvents(player),
                            controllerEvents(player)
                        )
                    )
                }
                .concatMapCompletable(::dispatch)
                .subscribe(
                    { logger.notice("Player events completed unexpectedly") },
                    { logger.error("Player events failed", it) }
                )
        )
    }

    override fun deinit() {
        // clear disposes every disposable in the shared composite, including any that another
        // owner added. It leaves the composite usable, so init can run again.
        disposables.clear()
    }
}

/*
 * Runs AudioPlayer directives for the car on whichever audio player is currently loaded. Payload
 * ids from the car are fetched through getDirectives, which holds one cached network stream in
 * directivesInPreparation. A payload first requested with preparing set can later be executed
 * without fetching again, and its directives then arrive marked as already prepared. Directives
 * are switched onto the main thread and handed by name to play, stop, clear-queue or metadata
 * handling. init starts the car, owner-info and fast-forward subscriptions in disposables; deinit
 * disposes them and forgets the prepared payload, so directives are only handled between the two
 * calls.
 */
package de.torvatec.connected.lib.alexa_in_car.directives

import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator
import de.torvatec.connected.lib.alexa_in_car.events.AudioPlayerEvent
import de.torvatec.connected.lib.alexa_in_car.events.AvsEventRequest
import de.torvatec.connected.lib.alexa_in_car.events.validation.IAudioPlayerStateValidator
import de.torvatec.connected.lib.alexa_in_car.speech.IAlexaLanguageStorageService
import de.torvatec.connected.lib.apis.avs.IAvsApi
import de.torvatec.connected.lib.apis.avs.models.AudioItem
import de.torvatec.connected.lib.apis.avs.models.AudioPlayerEventRequest
import de.torvatec.connected.lib.apis.avs.models.IAudioPlayerItemFactory
import de.torvatec.connected.lib.apis.avs.models.PlaybackControllerEvent
import de.torvatec.connected.lib.apis.avs.models.PlaybackControllerRequest
import de.torvatec.connected.lib.audio.models.ClearQueueTrigger
import de.torvatec.connected.lib.audio.models.IPlayerItem
import de.torvatec.connected.lib.audio.models.PlayerStateTrigger
import de.torvatec.connected.lib.audio.player.IAudioPlayer
import de.torvatec.connected.lib.audio.player.PlayerError
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler
import de.torvatec.connected.lib.audio.source.IAudioOutputHandler
import de.torvatec.connected.lib.logging.IAlexaAnalytics
import de.torvatec.connected.lib.util.kotlin_extensions.observeOnMain
import de.torvatec.connected.lib.util.kotlin_extensions.subscribeOnIO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import logging.LoggerFactory
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale

internal class AudioPlayerDirectiveHandler(
    private val alexaCarCommunicator: IAlexaCarCommunicator,
    private val avsApi: IAvsApi,
    private val audioPlayerServiceHandler: IAudioPlayerServiceHandler,
    private val audioPlayerItemFactory: IAudioPlayerItemFactory,
    private val audioPlayerStateValidator: IAudioPlayerStateValidator,
    private val alexaLanguageStorageService: IAlexaLanguageStorageService,
    private val alexaAnalytics: IAlexaAnalytics,
    private val audioOutputHandler: IAudioOutputHandler
) : IAudioPlayerDirectiveHandler {

    private val logger = LoggerFactory.getLogger("AlexaInCar")

    /**
     * Pairs a payload id with its cached directive stream; directivesInPreparation holds at most
     * one of these at a time.
     */
    private data class FetchedDirective(
        val payloadId: DirectivePayloadId,
        val stream: Observable<AvsAudioPlayerDirective>
    )

    /**
     * Built by withLatestFrom in subscribeToVehicleDirectives and destructured there before
     * execution.
     */
    private data class AudioPlayerDirective(
        // the AvsDirective from the directive
        val directive: AvsDirective,
        // currently loaded player
        val player: IAudioPlayer
    )

    // Wraps an error that occurred while fetching the directives of a payload.
    internal data class ClientErrorDirective(
        val error: Throwable,
        override val directivePayloadId: DirectivePayloadId
    ) : AvsDirective

    /**
     * Holds the three long-lived subscriptions from init and the one-shot sends to the car;
     * clear() disposes them all but leaves the container usable, so init can run again after
     * deinit.
     */
    private val disposables = CompositeDisposable()
    /**
     * Written by getDirectives and fetchDirectiveFromNetwork, which only getDirectives calls, so
     * both writes happen under its lock.
     */
    private var directivesInPreparation: FetchedDirective? = null

    /**
     * Directives replayed from a prefetch were already validated and queued during preparation, so
     * only their PLAY still needs to start playback; everything else goes through the validator
     * first and is then dispatched by name.
     */
    private fun executeAvsDirective(directive: AvsAudioPlayerDirective, player: IAudioPlayer) {
        val name = directive.name
        // Already prepared directives are not validated or executed again, a PLAY only gets started
        if (directive.executesPreparedDirective) {
            if (name == DirectiveName.PLAY) {
                logger.info("Directive $name was already prepared -> start play")
                startPlayback(player, directive)
            } else {
                logger.info("Directive $name was already prepared -> ignore")
            }
            return
        }

        audioPlayerStateValidator.onDirective(directive)
        when (name) {
            DirectiveName.PLAY -> playDirective(player, directive)
            DirectiveName.STOP -> player.stop(PlayerStateTrigger.AvsDirective(name))
            DirectiveName.CLEAR_QUEUE -> clearQueueDirective(player, directive)
            DirectiveName.RENDER_PLAYER_INFO -> renderPlayerInfoDirective(player, directive)
            else -> {
                // Any name other than the four handled is logged and reported to analytics as
                // "no_directive_type"; the player is left untouched.
                logger.notice("Ignoring directive with invalid name: $name")
                alexaAnalytics.onExecuteDirectiveFailed("no_directive_type")
            }
        }
    }

    /**
     * CLEAR_ALL empties the whole queue, CLEAR_ENQUEUED calls clearEnqueued instead, and any other
     * behavior is only logged.
     */
    private fun clearQueueDirective(player: IAudioPlayer, directive: AvsAudioPlayerDirective) {
        when (directive.behavior) {
            DirectiveBehavior.CLEAR_ALL -> player.clearQueue(ClearQueueTrigger.CLEAR_QUEUE_COMMAND)
            DirectiveBehavior.CLEAR_ENQUEUED -> player.clearEnqueued()
            else -> logger.warn("Ignoring ClearQueue directive with invalid behavior: ${directive.behavior}")
        }
    }

    private fun renderPlayerInfoDirective(player: IAudioPlayer, directive: AvsAudioPlayerDirective) {
        // The metadata is stored on the player and also sent to the car; the send subscription
        // goes into disposables so deinit cancels it if it is still pending.
        directive.audioMetadata?.let {
            player.updateAvsMetadata(it)
            logger.debug("Showing audio metadata for provider ${it.provider}, player in ${player.currentState}")
            disposables.add(
                alexaCarCommunicator.sendAudioInfo(it)
                    .subscribe(
                        { logger.debug("Sent audio metadata") },
                        { logger.error("Error sending audio metadata", it) }
                    )
            )
        } ?: run {
            // Without audioMetadata nothing is sent, and the failure is counted as "no_metadata".
            logger.notice("RenderPlayerInfo has no metadata: $directive")
            alexaAnalytics.onExecuteDirectiveFailed("no_metadata")
        }
    }

    /**
     * Each player emitted by loadedPlayer runs the directive again on that player, and switchMap
     * drops work for the previous one. The Completable finishes only once loadedPlayer completes,
     * or fails when execution throws.
     */
    override fun enqueueDirective(directive: AvsDirective): Completable {
        return audioPlayerServiceHandler.loadedPlayer
            .observeOnMain()
            .switchMapCompletable {
                logger.debug("""Executing directive: $directive""")
                return@switchMapCompletable executeDirective(it, directive)
            }
    }

    /**
     * Uses the same pattern as enqueueDirective: the runnable runs on the main thread once for
     * every player loadedPlayer emits.
     */
    private fun executeOnPlayer(runnable: (IAudioPlayer) -> Unit): Completable {
        return audioPlayerServiceHandler.loadedPlayer
            .observeOnMain()
            .switchMapCompletable {
                runnable(it); Completable.complete()
            }
    }

    private fun convertAudioItem(audioItem: AudioItem?): IPlayerItem {
        return audioPlayerItemFactory.make(audioItem)
    }

    /**
     * Adds the item of the directive to the queue and starts playback if it was added.
     */
    private fun enqueueDirective(player: IAudioPlayer, directive: AvsAudioPlayerDirective) {
        // The expectedPreviousToken is passed so the player can refuse the item, and playback is
        // only considered if addToQueue returns true. allowResume keeps a player that is already
        // ready from being started again.
        val item = convertAudioItem(directive.audioItem)
        if (player.addToQueue(item, directive.audioItem?.expectedPreviousToken)) {
            startPlayback(player, directive, allowResume = true)
        }
    }

    /**
     * REPLACE_ALL clears the queue first, ignores the expected token and the addToQueue result,
     * and then starts playback unconditionally without allowResume.
     */
    private fun replaceQueueWithSingleDirective(player: IAudioPlayer, directive: AvsAudioPlayerDirective) {
        player.clearQueue(ClearQueueTrigger.PLAY_REPLACE_ALL)
        warnIfExpectedPreviousTokenExists(directive)
        player.addToQueue(convertAudioItem(directive.audioItem))
        startPlayback(player, directive)
    }

    /**
     * Playback is only considered when replaceEnqueued reports that it replaced something.
     */
    private fun replaceEnqueuedDirective(player: IAudioPlayer, directive: AvsAudioPlayerDirective) {
        warnIfExpectedPreviousTokenExists(directive)
        if (player.replaceEnqueued(convertAudioItem(directive.audioItem))) {
            startPlayback(player, directive, allowResume = true)
        }
    }

    /**
     * Only logs; the token is never passed on in the REPLACE_ALL and REPLACE_ENQUEUED paths.
     */
    private fun warnIfExpectedPreviousTokenExists(directive: AvsAudioPlayerDirective) {
        val expectedPreviousToken = directive.audioItem?.expectedPreviousToken
        if (expectedPreviousToken != null) {
            logger.notice(
                "Directive contains expectedPreviousToken although play behavior is not ENQUEUE. " +
                    "Ignoring expectedPreviousToken of $directive"
            )
        }
    }

    private fun playDirective(player: IAudioPlayer, directive: AvsAudioPlayerDirective) {
        // Without Bluetooth audio the queue is left as is. The player is stopped with an internal
        // client error at PLAYING_STREAM but still accepts user requests, and the car is told that
        // no Bluetooth device was found.
        if (!audioOutputHandler.isUsingBluetoothAudio()) {
            logger.info("Ignoring play directive because of no Bluetooth audio!")
            player.stopWithError(
                PlayerError(PlayerError.ErrorType.INTERNAL_CLIENT_ERROR, PlayerError.FailurePoint.PLAYING_STREAM, null),
                acceptUserRequests = true
            )
            sendNoBluetoothAudioDevice()
            return
        }

        when (directive.behavior) {
            DirectiveBehavior.REPLACE_ALL -> replaceQueueWithSingleDirective(player, directive)
            DirectiveBehavior.ENQUEUE -> enqueueDirective(player, directive)
            DirectiveBehavior.REPLACE_ENQUEUED -> replaceEnqueuedDirective(player, directive)
            else -> logger.warn("Ignoring play directive with invalid behavior: ${directive.behavior}")
        }
    }

    private fun startPlayback(
        player: IAudioPlayer,
        directive: AvsAudioPlayerDirective,
        allowResume: Boolean = false
    ) {
        // A preparing directive only fills the queue. For example, a prefetched PLAY/ENQUEUE adds
        // its item but does not play; when it is replayed later as prepared, executeAvsDirective
        // calls this again and playback starts.
        if (directive.isPreparing) {
            logger.info("Directive ${directive.name}/${directive.behavior} is still preparing -> ignore")
        } else if (allowResume) {
            if (player.isPlaybackReady()) {
                logger.debug("Ignoring start playback in state ${player.currentState}")
            } else {
                player.play(PlayerStateTrigger.AvsDirective(directive.name))
            }
        } else {
            player.play(PlayerStateTrigger.AvsDirective(directive.name))
        }
    }

    override fun deinit() {
        // Clears the prepared payload so a later getDirectives for the same id fetches from the
        // network again.
        disposables.clear()
        directivesInPreparation = null
    }

    override fun init() {
        // Each subscription is kept in disposables so deinit can dispose it.
        disposables.add(subscribeToVehicleDirectives())
        disposables.add(subscribeToOwnerInfo())
        disposables.add(subscribeToIgnoreFastForwardCommand())
    }

    /**
     * Subscribes to the directives from the vehicle and executes them on the loaded audio player.
     */
    private fun subscribeToVehicleDirectives(): Disposable {
        // When a new payload-id group appears, switchMap disposes the streams of the previous
        // group, which logs "Payload disposed". The language is set before each fetch and falls
        // back to Locale.US. Fetch errors become ClientErrorDirective items so the outer stream
        // keeps running. withLatestFrom drops any directive that arrives before a player has been
        // loaded.
        return alexaCarCommunicator
            .directivesObservable()
            .groupBy { it.id }
            .switchMap { directivesWithPayloadId ->
                directivesWithPayloadId.flatMap { payloadId ->
                    alexaLanguageStorageService.setAlexaLanguage(payloadId.alexaLanguage ?: Locale.US)
                    getDirectives(payloadId)
                        .map<AvsDirective> { it }
                        .doOnDispose { logger.info("Payload disposed: $payloadId") }
                        .onErrorReturn { ClientErrorDirective(it, payloadId) }
                }
            }
            .withLatestFrom(audioPlayerServiceHandler.loadedPlayer, ::AudioPlayerDirective)
            .subscribeOnIO()
            .observeOnMain()
            .flatMapCompletable { (directive, player) ->
                logger.debug("Executing directive from the vehicle: $directive")
                // Executions run through flatMapCompletable, so a long one does not block the next
                // directive.
                return@flatMapCompletable executeDirective(player, directive)
            }
            .onErrorComplete {
                logger.error("Error executing directive", it)
                return@onErrorComplete true
            }
            .subscribe(
                { logger.notice("Subscribing to vehicle directives completed unexpectedly") },
                { logger.error("FATAL: subscribeToVehicleDirectives failed", it) }
            )
    }

    /**
     * For AvsAudioPlayerDirective the work is deferred by fromCallable until subscription, and a
     * thrown exception becomes the Completable's error.
     */
    private fun executeDirective(audioPlayer: IAudioPlayer, directive: AvsDirective): Completable {
        return when (directive) {
            is ClientErrorDirective -> {
                // A failed prefetch stays silent. A failed real fetch stops the player with
                // SERVICE_UNAVAILABLE at FETCHING_DIRECTIVES, while still accepting user requests.
                if (directive.isPreparing) {
                    logger.warn("Error pre-fetching directive ${directive.directivePayloadId.id} will NOT be voiced to the user: ${directive.error.message}")
                } else {
                    logger.alert("Error fetching directive ${directive.directivePayloadId.id} will be voiced to the user", directive.error)
                    audioPlayer.stopWithError(
                        PlayerError(
                            PlayerError.ErrorType.SERVICE_UNAVAILABLE,
                            PlayerError.FailurePoint.FETCHING_DIRECTIVES,
                            directive.error
                        ),
                        acceptUserRequests = true
                    )
                }
                return Completable.complete()
            }
            is AvsAudioPlayerDirective -> Completable.fromCallable { executeAvsDirective(directive, audioPlayer) }
            else -> {
                // Directive types other than the two handled here complete at once without
                // touching the player.
                logger.notice("Ignoring directive of unsupported type. Directive: $directive")
                Completable.complete()
            }
        }
    }

    /**
     * Example with one id "A": a preparing request fetches from the network and stores the stream.
     * A following non-preparing request reuses that cache. A third request for "A" returns empty,
     * and so does a second preparing request. Any other id, or no stored entry, fetches anew.
     */
    @Synchronized
    override fun getDirectives(payloadId: DirectivePayloadId): Observable<AvsAudioPlayerDirective> {
        val directivesInPreparation = directivesInPreparation
        if (directivesInPreparation != null) {
            val requestedId = payloadId.id
            val preparedId = directivesInPreparation.payloadId.id
            if (preparedId == requestedId) {
                // A directive is currently prepared which matches the required id
                if (payloadId.preparing) {
                    // New directives for a pre-fetched are requested which is illegal
                    logger.warn("Directives were already consumed, cannot prepare $requestedId")
                    return Observable.empty()
                } else {
                    // Only a stored entry that was itself preparing can be consumed; a stored
                    // non-preparing entry means the payload was already executed.
                    val preparing = directivesInPreparation.payloadId.preparing
                    if (!preparing) {
                        logger.notice("Attempted to execute a directive twice: $requestedId")
                        return Observable.empty()
                    }

                    // Now the pre-fetched directives are consumed
                    logger.debug("Getting payload that was pre-fetched: $requestedId")

                    // Mark the pre-fetched directives with the new payload id and whether they were prepared
                    val stream = directivesInPreparation.stream
                        .map { it.copy(payloadId = payloadId, executesPreparedDirective = preparing) }
                    // The stored entry now carries the non-preparing id, so the check above
                    // rejects any further execution request for this id.
                    this.directivesInPreparation = FetchedDirective(payloadId, stream)

                    return stream
                }
            }
            // A directive is currently prepared which does NOT match the required id -> Prepared status is worthless
            logger.debug("Prepared directives for $preparedId and not $requestedId")
        }

        // This replaces whatever was prepared before, even when the old id differs.
        return fetchDirectiveFromNetwork(payloadId)
    }

    /**
     * Fetches contained [AvsAudioPlayerDirective]s from [DirectivePayloadId] from the network.
     */
    private fun fetchDirectiveFromNetwork(payloadId: DirectivePayloadId): Observable<AvsAudioPlayerDirective> {
        // cache() makes the request run once. The prefetch and the later real execution both
        // replay the same directives, or the same error. Every directive is stamped with the
        // requesting payload id.
        val payloadToken = payloadId.id
        val networkStream = avsApi.fetchDirectiveForPayloadId(payloadToken)
            .doOnSubscribe {
                logger.debug("Fetching payload from network: $payloadId")
                alexaAnalytics.onPayloadReceived(payloadToken)
            }.subscribeOnIO().toObservable()
            .flatMapIterable { message ->
                if (message.directives.isEmpty()) {
                    // An empty payload still completes normally, with no directives; it is only
                    // logged and reported as invalid.
                    logger.warn("No directives found at payload: $message")
                    alexaAnalytics.onInvalidPayload(payloadToken)
                }
                return@flatMapIterable message.directives.map { it.copy(payloadId = payloadId) }
            }.cache()

        // Stored before anyone subscribes, so the entry exists even if the request later fails.
        directivesInPreparation = FetchedDirective(payloadId, networkStream)
        return networkStream
    }

    /**
     * Handles an event whose response contained no directives, e.g. by reporting a finished playlist to the car.
     * @return Completable to continue the event handling.
     */
    override fun eventWithoutDirectives(avsRequest: AvsEventRequest): Completable {
        when (avsRequest) {
            is AudioPlayerEventRequest -> {
                when (avsRequest.event) {
                    // Reports the end of streaming only when the playlist has no next item and its
                    // current token equals the event token. For example, a mismatched token or a
                    // remaining next item only logs.
                    AudioPlayerEvent.PLAYBACK_FINISHED -> return executeOnPlayer {
                        val playlist = it.playlist
                        val currentPlayable = playlist.currentItem
                        val currentToken = currentPlayable?.token

                        if (!playlist.hasNext() && currentToken == avsRequest.token) {
                            logger.info("Playlist finished!")
                            alexaCarCommunicator.reportStreamingFinished()
                        } else {
                            if (playlist.hasNext()) {
                                logger.info("No directive on finish but playlist had next")
                            } else {
                                logger.warn("No directive on finish but event token ${avsRequest.token} != $currentToken")
                            }
                        }
                    }
                    else -> {
                        // a regular event with no directives, just return Completable.complete()
                    }
                }
            }
            is PlaybackControllerRequest -> {
                when (avsRequest.event) {
                    // A skip that got no directive back re-enables user requests on the player so
                    // the controls do not stay blocked.
                    PlaybackControllerEvent.NEXT_COMMAND_ISSUED,
                    PlaybackControllerEvent.PREV_COMMAND_ISSUED,
                    PlaybackControllerEvent.SKIP_FORWARD_COMMAND_ISSUED,
                    PlaybackControllerEvent.SKIP_BACKWARD_COMMAND_ISSUED -> {
                        logger.warn("Skipping with ${avsRequest.event} did not return a directive")
                        return executeOnPlayer {
                            it.allowUserRequests()
                        }
                    }
                    else -> {
                        // Other playback events are not skip events
                    }
                }
            }
        }
        // All other events, and requests of other types, continue immediately.
        return Completable.complete()
    }

    private fun sendNoBluetoothAudioDevice() {
        // The subscription is kept in disposables so deinit can cancel a pending announcement.
        disposables.add(
            alexaCarCommunicator.sendNoBluetoothAudioFound()
                .subscribe(
                    { logger.info("Announced no Bluetooth audio") },
                    { logger.error("Failure announcing no Bluetooth audio", it) }
                )
        )
    }

    /**
     * A true value from the car makes the current player stop. Values that arrive before any
     * player is loaded are dropped by withLatestFrom, and the logged value is always Unit.
     */
    private fun subscribeToOwnerInfo(): Disposable = alexaCarCommunicator.ownerInfoObservable()
        .subscribeOnIO()
        .observeOnMain()
        .withLatestFrom(audioPlayerServiceHandler.loadedPlayer) { shouldStop, player ->
            if (shouldStop) {
                player.requireStopped("HU user changed")
            }
            Unit
        }
        .subscribe(
            { logger.notice("Should stop play $it") },
            { logger.error("Error subscribing to HU user changes", it) }
        )

    /**
     * Forwards the player's requests to ignore the fast forward command to the car.
     */
    private fun subscribeToIgnoreFastForwardCommand(): Disposable = audioPlayerServiceHandler.loadedPlayer
        .switchMapCompletable { player ->
            player.ignoreFastForwardCommandObservable
                .flatMapCompletable { alexaCarCommunicator.ignoreFastForwardCommand() }
        }
        .observeOnMain()
        .subscribe(
            { logger.debug("send ignore fast forward command success") },
            { logger.error("error send ignore fast forward command", it) }
        )
}

/*
 * Checks each event request with the state validator, sends it through the IAvsApi call that
 * matches its type, retries failed calls with the backoff policy's delays, and reports success or
 * failure to analytics. The Maybe from send never ends in an error: it completes empty when
 * nothing is sent or when every attempt failed. After the last failed attempt, the loaded player
 * is stopped with a SERVICE_UNAVAILABLE error. That stop subscription is kept in the shared
 * CompositeDisposable.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.alexa_in_car.events.validation.IAudioPlayerStateValidator
import de.torvatec.connected.lib.apis.avs.IAvsApi
import de.torvatec.connected.lib.apis.avs.models.AudioPlayerDirectiveContainer
import de.torvatec.connected.lib.apis.avs.models.AudioPlayerEventRequest
import de.torvatec.connected.lib.apis.avs.models.PlaybackControllerRequest
import de.torvatec.connected.lib.audio.player.PlayerError
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler
import de.torvatec.connected.lib.logging.IAlexaAnalytics
import de.torvatec.connected.lib.logging.Loggers
import de.torvatec.connected.lib.util.IBackoffPolicy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import logging.LoggerFactory

/**
 * Sends the player's events to AVS, retrying with the backoff policy. Events that the validator
 * rejects are not sent; an event that still fails stops the player with an error.
 */
class AvsAudioPlayerEventsDispatcherService(
    private val avsApi: IAvsApi,
    private val backoffPolicy: IBackoffPolicy,
    private val audioPlayerServiceHandler: IAudioPlayerServiceHandler,
    private val audioPlayerStateValidator: IAudioPlayerStateValidator,
    private val disposables: CompositeDisposable,
    private val alexaAnalytics: IAlexaAnalytics
) : IAvsEventMessenger {

    private val logger = LoggerFactory.getLogger(Loggers.ALEXA_LOGGER_NAME)

    /**
     * Any AvsEventRequest that is neither an AudioPlayerEventRequest nor a
     * PlaybackControllerRequest yields null, which send turns into an empty Maybe. The analytics
     * call for a controller command runs once, when the Single is built, and not again on each
     * retry.
     */
    private fun call(request: AvsEventRequest): Single<AudioPlayerDirectiveContainer>? = when (request) {
        is AudioPlayerEventRequest -> avsApi.forwardAudioPlayerEvent(request)
        is PlaybackControllerRequest -> {
            alexaAnalytics.onPlayerCommandIssued(request.event)
            avsApi.forwardPlaybackControllerEvent(request)
        }
        else -> null
    }

    private fun failPlayer(error: Throwable) {
        // take(1) ends the subscription after the first player that loadedPlayer emits.
        // acceptUserRequests = true lets the user give commands again after this failure.
        disposables.add(audioPlayerServiceHandler.loadedPlayer.take(1).subscribe { player ->
            player.stopWithError(
                PlayerError(PlayerError.ErrorType.SERVICE_UNAVAILABLE, PlayerError.FailurePoint.REPORTING_EVENTS, error),
                acceptUserRequests = true
            )
        })
    }

    override fun send(request: AvsEventRequest): Maybe<AudioPlayerDirectiveContainer> {
        if (!audioPlayerStateValidator.isValid(request)) {
            logger.notice("Not sending ${request.eventName} for token ${request.token}")
            return Maybe.empty()
        }
        val call = call(request) ?: return Maybe.empty()
        val audioItemId = (request as? AudioPlayerEventRequest)?.audioItemId
        // zipWith pairs each error with attempt 1, 2 and 3. Errors 1 and 2 wait
        // backoffPolicy.delayMs(1) and delayMs(2) and then resubscribe. Error 3 passes through, so
        // the call runs at most three times. onErrorComplete at the end turns that final error
        // into an empty completion.
        return call
            .retryWhen { errors ->
                errors.zipWith(Flowable.range(1, MAX_ATTEMPTS)) { error, attempt -> error to attempt }
                    .concatMap { (error, attempt) ->
                        if (attempt < MAX_ATTEMPTS) {
                            logger.warn("Sending ${request.eventName} failed in attempt $attempt: ${error.message}")
                            Flowable.timer(backoffPolicy.delayMs(attempt), TimeUnit.MILLISECONDS)
                        } else {
                            Flowable.error(error)
                        }
                    }
            }
            .doOnSuccess { alexaAnalytics.onSendEventSuccess(request.eventName, audioItemId) }
            .doOnError { error ->
                logger.error("Sending ${request.eventName} failed", error)
                alexaAnalytics.onSendEventFailed(request.eventName, error.message)
                // This is reached only after retries are used up, because retryWhen absorbs the
                // earlier errors.
                failPlayer(error)
            }
            .toMaybe()
            .onErrorComplete()
    }

    private companion object {
        /**
         * Counts the first try as well as the retries.
         */
        const val MAX_ATTEMPTS = 3
    }
}

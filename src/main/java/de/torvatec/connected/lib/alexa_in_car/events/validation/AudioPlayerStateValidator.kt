/*
 * Remembers the tokens of the 20 most recent distinct Play directives. An AudioPlayer event passes
 * only if its token is among them, except PlaybackQueueCleared, which always passes. Both methods
 * are synchronized on the instance, so directives and checks from different threads see one set.
 */
package de.torvatec.connected.lib.alexa_in_car.events.validation

import de.torvatec.connected.lib.alexa_in_car.directives.AvsAudioPlayerDirective
import de.torvatec.connected.lib.alexa_in_car.directives.DirectiveName
import de.torvatec.connected.lib.alexa_in_car.events.AudioPlayerEvent
import de.torvatec.connected.lib.alexa_in_car.events.AvsEventRequest
import de.torvatec.connected.lib.apis.avs.models.AudioPlayerEventRequest

/**
 * AudioPlayer events are only about streams that a Play directive gave; events for any other token
 * are dropped. PlaybackQueueCleared and PlaybackController events always pass.
 */
class AudioPlayerStateValidator : IAudioPlayerStateValidator {
    private val playedTokens = LinkedHashSet<String>()

    @Synchronized
    override fun onDirective(directive: AvsAudioPlayerDirective) {
        val token = directive.audioItem?.token ?: return
        if (directive.name == DirectiveName.PLAY) {
            playedTokens.add(token)
            // LinkedHashSet keeps insertion order, so first() is the oldest token: the 21st
            // distinct token evicts the first. Re-adding a stored token does not refresh its
            // place.
            if (playedTokens.size > MAX_TOKENS) playedTokens.remove(playedTokens.first())
        }
    }

    @Synchronized
    override fun isValid(request: AvsEventRequest): Boolean =
        request !is AudioPlayerEventRequest || request.event == AudioPlayerEvent.PLAYBACK_QUEUE_CLEARED ||
            request.token in playedTokens

    private companion object {
        const val MAX_TOKENS = 20
    }
}

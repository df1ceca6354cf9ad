package de.torvatec.connected.lib.apis.avs.models

import de.torvatec.connected.lib.alexa_in_car.events.AudioPlayerEvent
import de.torvatec.connected.lib.alexa_in_car.events.AvsEventRequest
import de.torvatec.connected.lib.audio.player.PlayerError

/**
 * An AudioPlayer event about the stream of token, at offsetInMs. stutterDurationMs comes with
 * PlaybackStutterFinished, error with PlaybackFailed.
 */
data class AudioPlayerEventRequest(
    val event: AudioPlayerEvent,
    override val token: String,
    val offsetInMs: Long,
    val audioItemId: String? = null,
    val stutterDurationMs: Long? = null,
    val error: PlayerError? = null
) : AvsEventRequest {
    override val eventName: String get() = event.avsName
}

package de.torvatec.connected.lib.apis.avs

import de.torvatec.connected.lib.apis.avs.models.AudioPlayerDirectiveContainer
import de.torvatec.connected.lib.apis.avs.models.AudioPlayerEventRequest
import de.torvatec.connected.lib.apis.avs.models.AvsSettings
import de.torvatec.connected.lib.apis.avs.models.PlaybackControllerRequest
import io.reactivex.rxjava3.core.Single

/**
 * The Alexa Voice Service as the library reaches it: the directives of a payload, the settings,
 * and the events, each answered with the directives that follow.
 */
interface IAvsApi {
    fun fetchDirectiveForPayloadId(payloadId: String): Single<AudioPlayerDirectiveContainer>
    fun fetchSettings(): Single<AvsSettings>
    fun forwardAudioPlayerEvent(request: AudioPlayerEventRequest): Single<AudioPlayerDirectiveContainer>
    fun forwardPlaybackControllerEvent(request: PlaybackControllerRequest): Single<AudioPlayerDirectiveContainer>
}

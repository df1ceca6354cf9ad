package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.apis.avs.models.AudioPlayerDirectiveContainer
import io.reactivex.rxjava3.core.Maybe

interface IAvsEventMessenger {
    /**
     * Sends the event to AVS; gives the directives of the answer, or nothing when the event is not
     * sent.
     */
    fun send(request: AvsEventRequest): Maybe<AudioPlayerDirectiveContainer>
}

package de.torvatec.connected.lib.alexa_in_car.events.validation

import de.torvatec.connected.lib.alexa_in_car.directives.AvsAudioPlayerDirective
import de.torvatec.connected.lib.alexa_in_car.events.AvsEventRequest

interface IAudioPlayerStateValidator {
    fun onDirective(directive: AvsAudioPlayerDirective)

    /**
     * Whether AVS is to hear of the event.
     */
    fun isValid(request: AvsEventRequest): Boolean
}

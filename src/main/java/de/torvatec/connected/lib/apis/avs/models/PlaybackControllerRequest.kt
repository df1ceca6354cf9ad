/*
 * A button press reported to AVS; token and offset may be null, and eventName is the event's AVS
 * name.
 */
package de.torvatec.connected.lib.apis.avs.models

import de.torvatec.connected.lib.alexa_in_car.events.AvsEventRequest

data class PlaybackControllerRequest(
    val event: PlaybackControllerEvent,
    override val token: String?,
    val offsetInMs: Long?
) : AvsEventRequest {
    override val eventName: String get() = event.avsName
}

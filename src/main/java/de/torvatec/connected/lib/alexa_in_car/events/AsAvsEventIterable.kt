/*
 * Exposes a list of event requests as an Iterable and returns the same list unchanged.
 */
package de.torvatec.connected.lib.alexa_in_car.events

internal object AsAvsEventIterable : (List<AvsEventRequest>) -> Iterable<AvsEventRequest> {
    override fun invoke(events: List<AvsEventRequest>): Iterable<AvsEventRequest> = events
}

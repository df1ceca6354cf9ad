/*
 * Runs the directives AVS sends back. The event handler enqueues each directive of an answer in
 * order, or reports an event whose answer had none.
 */
package de.torvatec.connected.lib.alexa_in_car.directives

import de.torvatec.connected.lib.alexa_in_car.events.AvsEventRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface IAudioPlayerDirectiveHandler {
    fun init()
    fun deinit()
    fun enqueueDirective(directive: AvsDirective): Completable
    fun getDirectives(payloadId: DirectivePayloadId): Observable<AvsAudioPlayerDirective>
    fun eventWithoutDirectives(avsRequest: AvsEventRequest): Completable
}

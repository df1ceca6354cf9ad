/*
 * Tells whether a queue-clear trigger is the clear-queue command; every other trigger value gives
 * false.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.models.ClearQueueTrigger

internal object IsClearQueueCommand : (ClearQueueTrigger) -> Boolean {
    override operator fun invoke(trigger: ClearQueueTrigger): Boolean {
        return trigger == ClearQueueTrigger.CLEAR_QUEUE_COMMAND
    }
}

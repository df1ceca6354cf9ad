package de.torvatec.connected.lib.audio.models

import de.torvatec.connected.lib.alexa_in_car.directives.DirectiveName

/**
 * What made the player change. clientRelated is true for what the user did on this side (the
 * notification, a media button or the car's controls), which AVS hears of as a PlaybackController
 * event.
 */
sealed class PlayerStateTrigger(val clientRelated: Boolean) {
    object Internal : PlayerStateTrigger(false)
    object Notification : PlayerStateTrigger(true)
    object MediaButton : PlayerStateTrigger(true)
    data class AvsDirective(val name: DirectiveName) : PlayerStateTrigger(false)

    override fun toString(): String = javaClass.simpleName
}

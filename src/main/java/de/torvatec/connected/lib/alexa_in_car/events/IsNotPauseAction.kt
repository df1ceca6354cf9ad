/*
 * Lets every playback action type pass except PAUSE, which gives false.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.models.PlaybackActionType

internal object IsNotPauseAction : (PlaybackActionType) -> Boolean {
    override fun invoke(actionType: PlaybackActionType) = actionType != PlaybackActionType.PAUSE
}

/*
 * The two timed states are fixed at construction. Invoke takes the earlier state from index 0, and
 * the later state and its trigger from index 1. It logs the transition and delegates to the outer
 * handler's mapPlayerStateTransition, returning that list.
 */
package de.torvatec.connected.lib.alexa_in_car.events

/**
 * Maps the transition between the last two timed player states to a list of AvsEventRequest
 * for the given playing item.
 */
internal class PlayerStateTransitionMapper(
        private val states: List<AvsAudioPlayerEventHandler.TimedPlayerState>,
        private val outer: AvsAudioPlayerEventHandler
) : (AvsAudioPlayerEventHandler.PlayingItem) -> List<AvsEventRequest> {

    override operator fun invoke(playingItem: AvsAudioPlayerEventHandler.PlayingItem): List<AvsEventRequest> {
        // The list must hold at least two entries; a shorter list throws IndexOutOfBoundsException
        // here.
        val prevPlayerState = states[0].playerStateWithTrigger.playerState
        val currPlayerStateWithTrigger = states[1].playerStateWithTrigger
        val currPlayerState = currPlayerStateWithTrigger.playerState
        val currTrigger = currPlayerStateWithTrigger.trigger
        // This is the elapsed time between the two stamps; times of 1000 and 1450 give 450.
        val timeSpan = states[1].time - states[0].time

        outer.logger.log(
                "Transition: $prevPlayerState to $currPlayerState at offset ${playingItem.playerPosition.playingMs} " +
                        "triggered by $currTrigger"
        )
        return outer.mapPlayerStateTransition(prevPlayerState, currPlayerState, currTrigger, playingItem, timeSpan)
    }
}

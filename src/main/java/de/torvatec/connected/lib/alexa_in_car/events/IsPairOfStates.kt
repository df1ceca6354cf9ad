/*
 * True only when a list of timed player states holds exactly two entries; empty, single or longer
 * lists give false.
 */
package de.torvatec.connected.lib.alexa_in_car.events

internal object IsPairOfStates : (List<AvsAudioPlayerEventHandler.TimedPlayerState>) -> Boolean {
    override fun invoke(states: List<AvsAudioPlayerEventHandler.TimedPlayerState>): Boolean {
        return states.size == 2
    }
}

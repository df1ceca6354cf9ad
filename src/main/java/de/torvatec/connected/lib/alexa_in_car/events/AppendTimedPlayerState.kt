/*
 * Keeps a sliding window of only the two most recent timed player states.
 */
package de.torvatec.connected.lib.alexa_in_car.events

internal object AppendTimedPlayerState :
        (List<AvsAudioPlayerEventHandler.TimedPlayerState>, AvsAudioPlayerEventHandler.TimedPlayerState) -> List<AvsAudioPlayerEventHandler.TimedPlayerState> {
    override fun invoke(
        states: List<AvsAudioPlayerEventHandler.TimedPlayerState>,
        state: AvsAudioPlayerEventHandler.TimedPlayerState
    ) =
        states.plus(listOf(state)).takeLast(2)
}

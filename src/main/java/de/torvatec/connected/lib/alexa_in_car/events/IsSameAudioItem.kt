/*
 * Treats two playing items as the same audio item only when both checks below hold.
 */
package de.torvatec.connected.lib.alexa_in_car.events

internal object IsSameAudioItem : (AvsAudioPlayerEventHandler.PlayingItem, AvsAudioPlayerEventHandler.PlayingItem) -> Boolean {
    override operator fun invoke(oldPlayingItem: AvsAudioPlayerEventHandler.PlayingItem,
                                 newPlayingItem: AvsAudioPlayerEventHandler.PlayingItem): Boolean {
        // The identity check comes first, so a separate audio item object with an equal token
        // still gives false.
        return oldPlayingItem.audioItem === newPlayingItem.audioItem &&
                oldPlayingItem.audioItem.token == newPlayingItem.audioItem.token
    }
}

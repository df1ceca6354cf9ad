/*
 * Turns a directive's audio item, possibly null, into a player item.
 */
package de.torvatec.connected.lib.apis.avs.models

import de.torvatec.connected.lib.audio.models.IPlayerItem

interface IAudioPlayerItemFactory {
    fun make(audioItem: AudioItem?): IPlayerItem
}

/*
 * Wraps a Play directive's audio item in an IpaPlayerItem; a null item throws
 * IllegalArgumentException instead.
 */
package de.torvatec.connected.lib.apis.avs.models

import de.torvatec.connected.lib.audio.models.IPlayerItem
import de.torvatec.connected.lib.audio.models.IpaPlayerItem

class AudioPlayerItemFactory : IAudioPlayerItemFactory {
    override fun make(audioItem: AudioItem?): IPlayerItem =
        IpaPlayerItem(audioItem ?: throw IllegalArgumentException("Play directive without an audio item"))
}

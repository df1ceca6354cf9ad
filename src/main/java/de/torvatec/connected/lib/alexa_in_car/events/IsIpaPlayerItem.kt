/*
 * Tests whether a playlist entry wraps an IpaPlayerItem, using a runtime type check on its item.
 */
package de.torvatec.connected.lib.alexa_in_car.events

import de.torvatec.connected.lib.audio.models.IpaPlayerItem
import de.torvatec.connected.lib.audio.models.Playlist

internal object IsIpaPlayerItem : (Playlist.PlaylistItem) -> Boolean {
    override fun invoke(playlistItem: Playlist.PlaylistItem): Boolean =
        playlistItem.item is IpaPlayerItem
}

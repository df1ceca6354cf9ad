package de.torvatec.connected.lib.audio.player

import android.graphics.Bitmap

import de.torvatec.connected.lib.audio.models.IPlayerItem

/**
 * Cover loading ends asynchronously, so a result for an item that is no longer current is dropped.
 */
internal class CoverArtLoadedHandler(
    private val playerItem: IPlayerItem,
    private val player: AudioPlayer
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        // Only apply the cover if the item is still the current one
        if (playerItem.id == player.playlist.currentItem?.id) {
            player.playlist.currentItem?.coverImage = bitmap
            // Observers are notified only after the cover is set.
            player.metadataAvailableRelay.accept(Unit)
        }
    }
}

/*
 * Gives the notification and the media session the same title, text and cover, plus a duration for
 * the session. Each value is computed again on every call from the playlist's current item, and
 * falls back to metadata extracted from the stream.
 */
package de.torvatec.connected.lib.audio.services

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerNotificationManager
import de.torvatec.connected.lib.audio.models.StreamMetadata
import de.torvatec.connected.lib.audio.player.IAudioPlayer
import de.torvatec.connected.lib.setup.IAlexaNotificationProvider

/**
 * Title and text come from the item's Alexa metadata, else from the stream's own tags; the
 * notification opens the app.
 */
@UnstableApi
class MediaDescriptionMetadataAdapter(
    private val audioPlayer: IAudioPlayer,
    private val context: Context,
    private val notificationProvider: IAlexaNotificationProvider
) : IMediaDescriptionMetadataAdapter {

    /**
     * The item's title wins, then the ICY title, then the ID3 title; the empty string at the end
     * makes sure the title is never null.
     */
    private val title: String
        get() = audioPlayer.playlist.currentItem?.audioMetadata?.title
            ?: audioPlayer.currentMetadata.data[StreamMetadata.ICY_TITLE]
            ?: audioPlayer.currentMetadata.data[StreamMetadata.ID3_TITLE]
            ?: ""

    /**
     * Uses the subtitle, else the provider name, of the item's metadata. The ID3 performer is used
     * only when the item has no metadata or has neither value, so the result can still be null.
     */
    private val text: String?
        get() = audioPlayer.playlist.currentItem?.audioMetadata?.let { it.subtitle ?: it.provider?.name }
            ?: audioPlayer.currentMetadata.data[StreamMetadata.ID3_PERFORMER]

    private val cover: Bitmap?
        get() = audioPlayer.playlist.currentItem?.coverImage ?: audioPlayer.currentMetadata.coverImage

    override fun getCurrentContentTitle(player: Player): CharSequence = title

    override fun getCurrentContentText(player: Player): CharSequence? = text

    /**
     * Returns the cover directly and never calls the callback to load one later.
     */
    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? = cover

    override fun createCurrentContentIntent(player: Player): PendingIntent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            // The notification id serves as the request code. The result is null when the package
            // has no launch intent.
            PendingIntent.getActivity(context, notificationProvider.notificationId, it, PendingIntent.FLAG_IMMUTABLE)
        }

    /**
     * The duration is -1 when there is no current item, it has no metadata, or the metadata gives
     * no length.
     */
    override fun getMediaMetadata(): MediaMetadataCompat = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, text)
        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, cover)
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, audioPlayer.playlist.currentItem?.audioMetadata?.mediaLengthInMillis ?: -1L)
        .build()
}

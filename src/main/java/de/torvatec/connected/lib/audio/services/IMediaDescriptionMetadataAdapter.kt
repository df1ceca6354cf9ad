package de.torvatec.connected.lib.audio.services

import android.support.v4.media.MediaMetadataCompat
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerNotificationManager

/**
 * Describes the current item to the notification and to the media session.
 */
@UnstableApi
interface IMediaDescriptionMetadataAdapter : PlayerNotificationManager.MediaDescriptionAdapter {
    fun getMediaMetadata(): MediaMetadataCompat
}

/*
 * Supplies fixed values for the Alexa playback notification: a constant channel id and
 * notification id, a channel name localized from the app's resources, and media3's stock drawables
 * for the small icon and each transport action.
 */
package com.torvatec.alexaincar.flutterplugin

import android.content.Context
import com.fenmetix.R
import de.torvatec.connected.lib.setup.IAlexaNotificationProvider
import androidx.media3.ui.R as Media3R

/**
 * The player notification's channel and media3's notification icons.
 */
class AlexaNotificationProvider(context: Context) : IAlexaNotificationProvider {
    override val notificationChannelId = "alexa_in_car_playback"
    /**
     * Read once with the constructor's context, so the name keeps the language current when the
     * provider was built.
     */
    override val notificationChannelName: String = context.getString(R.string.alexa_notification_channel_name)
    override val notificationId = 1411
    override val smallIconResourceId = Media3R.drawable.exo_notification_small_icon
    override val playActionIconResourceId = Media3R.drawable.exo_notification_play
    override val pauseActionIconResourceId = Media3R.drawable.exo_notification_pause
    override val stopActionIconResourceId = Media3R.drawable.exo_notification_stop
    override val fastForwardActionIconResourceId = Media3R.drawable.exo_notification_fastforward
    override val rewindActionIconResourceId = Media3R.drawable.exo_notification_rewind
    override val previousActionIconResourceId = Media3R.drawable.exo_notification_previous
    override val nextActionIconResourceId = Media3R.drawable.exo_notification_next
    override val groupKey: String? = null

    /**
     * Returns the same drawable as smallIconResourceId, so the two cannot disagree.
     */
    override fun getSmallIcon(): Int = smallIconResourceId
}

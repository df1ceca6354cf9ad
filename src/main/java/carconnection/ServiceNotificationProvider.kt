/*
 * Builds the service notification from a NotificationSettings source and creates a quiet,
 * low-importance channel on first use. Each createNotification call first makes sure the channel
 * exists, then reads icon, title and text from the settings again, so changed settings show up in
 * the next notification.
 */
package carconnection

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import app.common.Logger2

/**
 * A Notification Provider that builds the service notification from the given [NotificationSettings].
 */
class ServiceNotificationProvider(
    private val context: Context,
    notificationsSettingsProvider: NotificationSettings,
    private val logger: Logger2,
) : NotificationProvider {
    private val settings: NotificationSettings = notificationsSettingsProvider

    /**
     * Set after the first registration so later calls skip creating the channel, which also means
     * the channel name is read from settings only once per instance.
     */
    private var channelCreated = false

    private fun createNotificationChannel() {
        if (!channelCreated) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel id is fixed, so a channel name that changes in settings after this first
            // call is not applied by this class.
            val notificationChannel = NotificationChannel(CONNECTION_SERVICE_CHANNEL_ID, settings.getChannelName(), NotificationManager.IMPORTANCE_LOW)
            notificationChannel.setSound(null, null)
            notificationChannel.setShowBadge(false)
            notificationChannel.enableLights(false)
            notificationChannel.enableVibration(false)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET

            notificationManager.createNotificationChannel(notificationChannel)
            channelCreated = true
        }
    }

    /**
     * Builds the service notification from the current settings.
     */
    override fun createNotification(): Notification {
        // Runs before building so the channel id set below refers to a channel that has already
        // been registered.
        createNotificationChannel()

        val builder = Notification.Builder(context)
        // Required for Android Oreo (Api Level 26) and higher.
        builder.setChannelId(CONNECTION_SERVICE_CHANNEL_ID)
        builder.setSmallIcon(settings.getSmallIconResId())
        builder.setContentTitle(settings.getTitle())
        // Read once so the collapsed content text and the expanded big text always show the same
        // string.
        val text = settings.getText()
        builder.setContentText(text)
        builder.setStyle(
            Notification.BigTextStyle()
                .bigText(text)
        )
        builder.setSound(null, null)
        builder.setPriority(Notification.PRIORITY_MIN)
        builder.setOnlyAlertOnce(true)
        builder.setLocalOnly(true)
        builder.setCategory(Notification.CATEGORY_SERVICE)
        logger.debug("Built notification for channel $CONNECTION_SERVICE_CHANNEL_ID with text: $text")
        return builder.build()
    }

    companion object {
        private const val CONNECTION_SERVICE_CHANNEL_ID = "car_connection_service"
    }
}

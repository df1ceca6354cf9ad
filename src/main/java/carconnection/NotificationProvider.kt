package carconnection

import android.app.Notification

/**
 * Interface to create a Notification object for the CarConnectionService.
 *
 * See [DefaultNotificationProvider] for the default implementation.
 * See [ServiceNotificationProvider] for another implementation.
 */
interface NotificationProvider {
    /**
     * Creates and returns the notification to display for the service.
     *
     * @return The notification to be displayed.
     */
    fun createNotification(): Notification
}

/*
 * Supplies a fresh Notification object on each call, with no fields set on it.
 */
package carconnection

import android.app.Notification

class DefaultNotificationProvider : NotificationProvider {
    /**
     * Return an (empty) notification.
     */
    override fun createNotification(): Notification {
        return Notification()
    }
}

package carconnection

import androidx.annotation.DrawableRes
import app.carconnection3.VehicleInfo

/**
 * Implementation of this interface provide desired content for the [CarConnectionService] notification.
 * See [NoOpNotificationSettings] for an empty / no-op implementation.
 */
interface NotificationSettings {
    /**
     * The id for the small icon resource to be displayed in the upper left corner of the
     * connection service notification.
     *
     * @return The id of the drawable resource to be used.
     */
    @DrawableRes
    fun getSmallIconResId(): Int

    /**
     * The title for the notification specified by getSmallIconResId().
     *
     * @return The title.
     */
    fun getTitle(): String?

    /**
     * The text for the notification specified by getSmallIconResId().
     *
     * @return The text.
     */
    fun getText(): String?

    /**
     * The human readable name of the notification channel.
     *
     * @return The channel name.
     */
    fun getChannelName(): String?

    /**
     * Called when the service state has changed.
     *
     * @param serviceState The new service state we have changed to.
     * @param vehicleInfo The vehicle info for the new service state (might be null).
     */
    fun onServiceStateChanged(serviceState: ConnectionState, vehicleInfo: VehicleInfo?)
}

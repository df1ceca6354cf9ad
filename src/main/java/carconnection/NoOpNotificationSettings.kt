/*
 * Gives fixed notification content and ignores state changes, so the notification never varies
 * with connection state or vehicle.
 */
package carconnection

import app.carconnection3.VehicleInfo
import app.devicelink.DeviceLinkResources

/**
 * An empty implementation of NotificationSettings.
 */
class NoOpNotificationSettings : NotificationSettings {
    override fun onServiceStateChanged(serviceState: ConnectionState, vehicleInfo: VehicleInfo?) {
        // do nothing
    }

    override fun getSmallIconResId(): Int {
        return DeviceLinkResources.SMALL_ICON_RES_ID
    }

    override fun getTitle(): String {
        // Returns empty strings here and below rather than the null the interface permits.
        return ""
    }

    override fun getText(): String {
        return ""
    }

    override fun getChannelName(): String {
        return ""
    }
}

/*
 * Supplies the connection service's notification strings from its current state.
 * onServiceStateChanged stores the state, which starts at DEACTIVATED, and getTitle and getText
 * read it later, so both reflect the last reported state. Each connected state takes its string
 * from the bridge translations and falls back to a bundled string resource when that translation
 * is blank.
 */
package car.connection2

import android.content.Context
import app.carconnection3.VehicleInfo as NotificationUpdate
import bridge2.BridgeNotificationTranslations
import bridge2.R
import carconnection.ConnectionState
import carconnection.NotificationSettings

internal class ConnectionNotification(private val context: Context, private val notificationTranslations: BridgeNotificationTranslations) :
    NotificationSettings {
    /**
     * Loaded once at construction and returned as the channel name, so it does not follow locale
     * changes made afterwards.
     */
    private val defaultTitle = context.getString(R.string.connection_notification_title)
    /**
     * A drawable resource id, returned as the small icon.
     */
    private val notificationId = R.drawable.gw_logo_app
    private var serviceState = ConnectionState.DEACTIVATED

    override fun onServiceStateChanged(serviceState: ConnectionState, notificationUpdate: NotificationUpdate?) {
        this.serviceState = serviceState
    }

    /**
     * Returns null for DEACTIVATED and A4A_SDK_CONNECTED. ifBlank treats an empty or
     * whitespace-only translation as missing, so a btConnectedContent of "  " yields the bundled
     * bt_connect message.
     */
    override fun getTitle(): String? {
        return when (serviceState) {
            ConnectionState.BT_CONNECTED -> notificationTranslations.btConnectedContent.ifBlank {
                context.getString(
                    R.string.connection_notification_bt_connect_message
                )
            }

            ConnectionState.BT_CONNECTED_TO_MGU -> notificationTranslations.btConnectedMguContent.ifBlank {
                context.getString(
                    R.string.connection_notification_bt_connect_mgu_message
                )
            }

            ConnectionState.MGU_SDK_CONNECTED -> notificationTranslations.mguWifiConnectedContent.ifBlank {
                context.getString(
                    R.string.connection_notification_mgu_ap_message
                )
            }

            ConnectionState.FULLY_CONNECTED_TO_MGU -> notificationTranslations.fullyConnectedContent.ifBlank {
                context.getString(
                    R.string.connection_notification_complete_message
                )
            }

            ConnectionState.DEACTIVATED, ConnectionState.A4A_SDK_CONNECTED -> null
        }
    }

    /**
     * Unlike getTitle, DEACTIVATED gives an empty string rather than null, and A4A_SDK_CONNECTED
     * shares the fully-connected text.
     */
    override fun getText(): String? {
        return when (serviceState) {
            ConnectionState.DEACTIVATED -> ""

            ConnectionState.BT_CONNECTED -> notificationTranslations.btConnectedTitle.ifBlank {
                context.getString(
                    R.string.connection_notification_bt_connect_content
                )
            }

            ConnectionState.BT_CONNECTED_TO_MGU -> notificationTranslations.btConnectedMguTitle.ifBlank {
                context.getString(
                    R.string.connection_notification_bt_connect_mgu_content
                )
            }

            ConnectionState.MGU_SDK_CONNECTED -> notificationTranslations.mguWifiConnectedTitle.ifBlank {
                context.getString(
                    R.string.connection_notification_mgu_ap_content
                )
            }

            ConnectionState.A4A_SDK_CONNECTED, ConnectionState.FULLY_CONNECTED_TO_MGU -> notificationTranslations.fullyConnectedTitle.ifBlank {
                context.getString(
                    R.string.connection_notification_complete_content
                )
            }
        }
    }

    override fun getChannelName(): String {
        return defaultTitle
    }

    override fun getSmallIconResId(): Int {
        return notificationId
    }

}

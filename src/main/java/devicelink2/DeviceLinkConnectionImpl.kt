package devicelink2

import app.common.Logger2
import com.sysalio.carconnection.mgu.devicelink.DeviceLinkConnectionInfo

class DeviceLinkConnectionImpl(
    val connectionInfo: DeviceLinkConnectionInfo,
    private val deviceLink: DeviceLink,
    private val logger: Logger2
) : DeviceLinkConnection {

    override var handler: ConnectionHandler? = null

    /**
     * Starts true because the host creates connections only after an ACKNOWLEDGE.
     */
    private var connected: Boolean = true

    val isConnected: Boolean
        get() = connected

    override fun setConnected(value: Boolean) {
        // Only a real change acts, so onDisconnect fires once per true-to-false transition; going
        // back to true notifies nobody.
        if (value != connected) {
            connected = value

            if (!value) {
                handler?.onDisconnect(this)
            }
        }
    }

    /**
     * Sends binary data to the app for this Connection.
     *
     * @param   data    The byte data to send.
     * @param   key     The key of this data.
     * @see [setConnected]
     */
    override fun sendBinary(data: ByteArray?, key: String) {
        val appName = connectionInfo.appName
        // Sends after disconnect are dropped with a warning rather than thrown.
        if (!isConnected) {
            logger.warn("Tried to send a Data message to $appName for key $key to a no longer connected device link connection.")
            return
        }
        // App "nav" and key "pos" give the link key "D:nav:pos".
        deviceLink.sendMessage(data, "D:$appName:$key")
    }

    /**
     * Sends a JSON object to the application.
     *
     * @param   jsonText    The text to send.
     * @param   key         The key of this data.
     * @see [setConnected]
     */
    override fun sendJson(jsonText: String, key: String) {
        val appName = connectionInfo.appName
        if (!isConnected) {
            logger.warn("Tried to send a JSON message to $appName for key $key to a no longer connected device link connection.")
            return
        }
        // Same layout as binary data with type "J", e.g. "J:nav:pos".
        deviceLink.sendText(jsonText, "J:$appName:$key")
    }

    override fun toString(): String {
        return "[DeviceLinkConnectionImpl to app ${connectionInfo.appName} using $deviceLink]"
    }
}

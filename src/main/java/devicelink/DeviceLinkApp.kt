/*
 * Wraps one remote app registration for the connection layer, serving as both the registered app
 * and the handler of its connection. On connect it stores the connection and becomes that
 * connection's handler, and on disconnect it clears both. Every event is logged and then passed,
 * tagged with this instance, to an optional listener. The listener is set after construction, so
 * events that arrive before that are only logged.
 */
package devicelink

import app.common.Logger2
import car.connection2.TagLogger
import com.sysalio.carconnection.mgu.devicelink.DeviceLinkConnectionError
import com.sysalio.carconnection.mgu.devicelink.DeviceLinkConnectionInfo
import devicelink2.ConnectionHandler
import devicelink2.DeviceLinkConnection
import devicelink2.RegisteredApp

class DeviceLinkApp(val appName: String, val appVersion: Int, private val appHost: String) :
    RegisteredApp, ConnectionHandler {
    override val hostName: String = appHost
    override val connectionInfo: DeviceLinkConnectionInfo =
        DeviceLinkConnectionInfo(appName, appVersion)
    var connection: DeviceLinkConnection? = null
        private set

    /**
     * Built as hostName + "-" + appName, so host "h1" and app "nav" give "h1-nav".
     * DeviceLinkRegistry.keyFor builds the same string to find this instance, so the two formats
     * must stay identical.
     */
    val appKey = hostName + "-" + connectionInfo.appName

    private val logger: Logger2 = TagLogger(appKey)
    private var listener: DeviceLinkRegistry.DeviceLinkListener? = null

    fun setListener(listener: DeviceLinkRegistry.DeviceLinkListener?) {
        this.listener = listener
    }

    override fun onBinaryData(connection: DeviceLinkConnection, data: ByteArray, key: String) {
        logger.debug("Received binary data for app $appName")
        listener?.onBinaryData(data, key, this)
    }

    override fun onConnection(connection: DeviceLinkConnection) {
        logger.debug("Connected $appName to remote.")
        // Setting the handler routes this connection's later callbacks here. The stored connection
        // is what registry sends write to, and while it is null those sends are dropped.
        connection.handler = this
        this.connection = connection
        listener?.onAppConnected(this)
    }

    override fun onDisconnect(connection: DeviceLinkConnection) {
        logger.debug("Disconnected app $appName from remote.")
        // Clearing both the handler and the stored connection turns registry sendJson and sendData
        // calls for this app into no-ops until the next onConnection.
        connection.handler = null
        this.connection = null
        listener?.onAppDisconnected(this)
    }

    override fun onError(error: DeviceLinkConnectionError) {
        logger.error2("Received error for $appName from remote: $error")
        listener?.onError(error, this)
    }

    override fun onJsonData(connection: DeviceLinkConnection, json: String, key: String) {
        logger.debug("Received JSON data for app $appName: $json")
        listener?.onJsonData(json, key, this)
    }
}

package devicelink2

import app.common.JsonCodec
import app.common.Logger2
import app.common.decode
import com.sysalio.carconnection.mgu.devicelink.DeviceLinkConnectionError
import com.sysalio.carconnection.mgu.devicelink.DeviceLinkConnectionInfo
import java.util.Locale
import java.util.concurrent.Executor

/**
 * Multiplexes apps over one device link using keys "<type>:<app>[:<dataKey>]". App callbacks run
 * on the dispatcher, while state changes and listener calls run on the calling thread. Only
 * deviceLink is volatile; the maps are unsynchronized.
 */
class DeviceLinkHostImpl(
    override val hostName: String,
    private val deviceLinkFactory: DeviceLinkFactory,
    private val dispatcher: Executor,
    private val logger: Logger2,
    private val connectionErrorMarshaller: JsonCodec<DeviceLinkConnectionError>,
    private val connectionInfoMarshaller: JsonCodec<DeviceLinkConnectionInfo>
) : DeviceLinkHost {

    /**
     * WAITING_FOR_CONNECTION goes to HANDSHAKING when OPEN is sent, then to CONNECTED on
     * ACKNOWLEDGE. CLOSE or link loss returns it to WAITING. REJECTED lasts until re-registration
     * or link loss.
     */
    private enum class ConnectionState {
        WAITING_FOR_CONNECTION, HANDSHAKING, CONNECTED, REJECTED
    }

    /**
     * The Device Link in use.
     * Since this is only possible to use as a single device-device connection, this will only represent a single DL.
     */
    @Volatile
    private var deviceLink: DeviceLink? = null

    /**
     * The connection listener.
     */
    private var listener: AppConnectionListener? = null

    /**
     * Contains all registered Applications and their handlers.
     * Note the type is insertion ordered so it will keep order over registrations.
     */
    private val registeredApps: MutableMap<String, RegisteredApp> = mutableMapOf()

    /**
     * Contains the open connections per application.
     */
    private val connections: MutableMap<String, DeviceLinkConnection> = mutableMapOf()

    /**
     * Entries are never removed; unregisterApp leaves the last state in place.
     */
    private val connectionStates: MutableMap<String, ConnectionState> = mutableMapOf()

    /**
     * Literal colon split, so an app name containing ':' yields extra tags and fails validation.
     */
    private val separatorSplitter = Regex.fromLiteral(":")

    /**
     * Set the connection state for this app.
     */
    private fun setState(appName: String, state: ConnectionState) {
        // put returns the prior value, which is null for a new name, so a first registration
        // always counts as a change.
        val previousState = connectionStates.put(appName, state)
        if (previousState != state) {
            logger.debug("Connection state: $appName -> $state")
            // Names that are not registered change state without notifying the listener.
            registeredApps[appName]?.let { app ->
                if (previousState == ConnectionState.CONNECTED) {
                    listener?.onAppDisconnected(app)
                } else if (state == ConnectionState.CONNECTED) {
                    listener?.onAppConnected(app)
                }
            }
        }
    }

    /**
     * Dispatches the callback on the given application's connection on the dispatcher.
     */
    private fun dispatchOnConnection(appName: String, block: (DeviceLinkConnection) -> Unit) {
        // The lookup happens now, on the caller's thread; only the block is deferred.
        val connection = connections[appName]
        connection?.let { conn ->
            dispatcher.execute {
                block(conn)
            }
        } ?: logger.error2("Connection not found for app $appName")
    }

    /**
     * Handles the reception of an ACKNOWLEDGE message for an application.

     * @param appName The name of the application that sent the ACKNOWLEDGE.
     * @param   data    The binary encoded data contents.
     */
    private fun handleAcknowledge(appName: String, data: ByteArray) {
        // Read the volatile field once so the rest of the handshake uses one link.
        val deviceLink = deviceLink ?: run {
            logger.error2("Received ACKNOWLEDGE although no DL was set")
            return
        }

        // Decode before the app lookup, so a malformed payload gets MALFORMED_MESSAGE even for an
        // unknown app.
        val connInfo = connectionInfoMarshaller.decode(data) ?: run {
            logger.error2("Could not parse received ConnectionInfo, sending error")
            sendError(DeviceLinkConnectionError(DeviceLinkErrorCode.MALFORMED_MESSAGE, "Couldn't parse DLConnectionInfo."), appName)
            return
        }

        val app = registeredApps[appName] ?: run {
            logger.error2("Received acknowledge message for an unregistered app: $appName")
            sendError(DeviceLinkConnectionError(DeviceLinkErrorCode.APP_NAME_NOT_REGISTERED, "$appName is not registered."), appName)
            return
        }

        // Create connection and set it to our connections
        val conn = deviceLinkFactory.createConnection(connInfo, deviceLink)
        // A repeated ACKNOWLEDGE replaces the stored connection; the previous one is only logged.
        connections.put(appName, conn)?.let { existingConnection ->
            logger.error2("There was already an existing connection for app $appName: $existingConnection")
        }

        // State becomes CONNECTED, and the listener hears of it, before the app's onConnection
        // runs on the dispatcher.
        setState(appName, ConnectionState.CONNECTED)

        // Call event listener of the registered application
        dispatcher.execute {
            app.onConnection(conn)
        }

        logger.debug("Created connection to app $appName")
    }

    /**
     * Handles the reception of an ERROR message for a connection.

     * @param appName The name of the application that sent the ERROR.
     * @param   data    The binary encoded data contents.
     */
    private fun handleError(appName: String, data: ByteArray) {
        // Null means the payload could not be decoded.
        val error = connectionErrorMarshaller.decode(data)
        if (error == null) {
            logger.error2("Could not parse connection error for app $appName")
            sendError(DeviceLinkConnectionError(DeviceLinkErrorCode.MALFORMED_MESSAGE, "Couldn't parse DLConnectionError."), appName)
            return
        }

        val app = registeredApps[appName]
        if (app == null) {
            logger.error2("Received error for a non-registered application $appName: ${error.description}")
            return
        }

        logger.warn("Received error message for app $app: ${error.description}")

        // Other codes only reach the app's onError; the state stays as it was.
        if (error.errorCode === DeviceLinkErrorCode.CONNECTION_REJECTED || error.errorCode === DeviceLinkErrorCode.APP_NAME_NOT_REGISTERED) {
            setState(appName, ConnectionState.REJECTED)
        }

        dispatcher.execute {
            app.onError(error)
        }
    }

    /**
     * Sends a CLOSE message for the connection with the given app name over the current deviceLink, if any.
     *
     * @param   appName The name of the application to close.
     */
    private fun sendClose(appName: String) {
        // CLOSE carries no payload, only the "C:<app>" key.
        deviceLink?.sendMessage(null, "C:$appName") ?: logger.warn("Device link missing for sending close to app $appName")
    }

    /**
     * Sends an ERROR message with the error as binary content over the current deviceLink, if any.
     *
     * @param   error   The error to be sent.
     * @param   appName The name of the app to send back the error too.
     */
    private fun sendError(error: DeviceLinkConnectionError, appName: String) {
        val jsonText = connectionErrorMarshaller.toJson(error)

        deviceLink?.let { deviceLink ->
            deviceLink.sendText(jsonText, "E:$appName")
        } ?: logger.warn("Device link missing for sending connection error to app $appName")
    }

    /**
     * Checks the registered apps and initiates a handshake with a new app, if needed.
     */
    private fun startHandshakes() {
        if (registeredApps.isEmpty()) {
            logger.error2("Tried to start handshake with host ${this.hostName} but no app is registered.")
        } else {
            for (app in registeredApps.values) {
                val appName = app.connectionInfo.appName
                val state = connectionStates[appName]
                // Only WAITING apps handshake, so repeated calls never resend OPEN to apps in
                // HANDSHAKING, CONNECTED or REJECTED.
                if (state !== ConnectionState.WAITING_FOR_CONNECTION) {
                    logger.verbose("Not handshaking $appName because connection state was already $state")
                    continue
                }

                logger.debug("App $appName starts handshake")
                // State moves to HANDSHAKING even if no link is present to carry the OPEN.
                setState(appName, ConnectionState.HANDSHAKING)

                val jsonText = connectionInfoMarshaller.toJson(app.connectionInfo)
                deviceLink?.let { deviceLink ->
                    deviceLink.sendText(jsonText, "O:$appName")
                } ?: logger.error2("Handshaking without DL")
            }
        }
    }

    override fun hasRegisteredApps(): Boolean {
        return !registeredApps.isEmpty()
    }

    override fun onMessage(data: ByteArray, key: String) {
        // A limit of 0 means no limit; "D:nav:pos" gives ["D", "nav", "pos"].
        val tags = separatorSplitter.split(key, 0)

        // Requires 2 or 3 tags with a one-letter type: "A:nav" passes, while "nav" and "AB:nav"
        // are rejected.
        if (tags.size < 2 || tags.size > 3 || tags[0].length != 1) {
            logger.warn("Invalid message received. Host: $hostName Key: $key")
            return
        }

        // Type letters are case-insensitive; Locale.US avoids locale-specific case mapping.
        val keyType = tags[0].uppercase(Locale.US)
        val appName = tags[1]
        when (keyType) {
            "A" -> {
                logger.debug("ACKNOWLEDGE message received from app $appName")
                handleAcknowledge(appName, data)
            }
            "C" -> {
                logger.debug("CLOSE message received from app $appName")
                // State changes first; the connection stays in the map and is only marked
                // disconnected on the dispatcher.
                this.setState(appName, ConnectionState.WAITING_FOR_CONNECTION)
                dispatchOnConnection(appName) { conn -> conn.setConnected(false) }
            }
            "D" -> {
                // DATA needs a third tag, so "D:nav" is rejected.
                val dataKey = tags.getOrNull(2) ?: run {
                    logger.warn("Invalid message received. Host: $hostName Key: $key")
                    return
                }
                logger.debug("DATA message from app $appName for key $dataKey")

                dispatchOnConnection(appName) { conn ->
                    val handler = conn.handler
                    // A missing handler throws inside the dispatcher task, not here.
                    handler?.onBinaryData(conn, data, dataKey) ?: throw Error("Missing handler when receiving data for app $appName")
                }
            }
            "E" -> {
                logger.debug("ERROR message received from app $appName: $data")
                handleError(appName, data)
            }
            "J" -> {
                val dataKey = tags.getOrNull(2) ?: run {
                    logger.warn("Invalid message received. Host: $hostName Key: $key")
                    return
                }
                logger.debug("JSON message received from app $appName for key $dataKey")

                dispatchOnConnection(appName) { conn ->
                    val handler = conn.handler
                    // The payload is decoded as UTF-8 before it reaches the handler.
                    handler?.onJsonData(conn, String(data, Charsets.UTF_8), dataKey) ?: throw Error("Missing handler when receiving data for app $appName")
                }
            }
            "P" -> logger.debug("PING message received from app $appName")
            else -> logger.warn("UNKNOWN message received from host $hostName with key: $key")
        }
    }

    /**
     * Unregister an app from this device link host.

     * @param   app The app to deregister.
     * @return  True if unregistration occured successfully, else false.
     */
    override fun unregisterApp(app: RegisteredApp): Boolean {
        val appName = app.connectionInfo.appName

        // check if there is a registered application with this name
        if (registeredApps.remove(appName) == null) {
            logger.debug("Trying to deregister app $appName that was not registered.")
            return false
        }

        /* check if we have an existing connection for this application, if so, close it
         * note: the connection might not have been set yet because the handshake might
         *       not have concluded.
         */
        connections.remove(appName)?.let { connection ->
            logger.debug("Terminating connection of app $appName")
            // The disconnect is dispatched while CLOSE is sent at once, both only if a connection
            // existed. The state and the listener are left untouched.
            dispatcher.execute {
                connection.setConnected(false)
            }
            sendClose(appName)
        }

        logger.debug("App $appName deregistered.")
        return true
    }

    override fun onDisconnected() {
        // Mark the link disconnected before dropping the reference.
        deviceLink?.connected = false
        deviceLink = null

        // close all connections
        val oldConnections = ArrayList(connections.values).apply {
            connections.clear()
        }

        logger.debug("The device link was disconnected from $hostName! Closing ${oldConnections.size} open connections.")
        // Every known name returns to WAITING, including REJECTED and unregistered ones; the
        // listener hears of CONNECTED registered apps.
        for (appName in connectionStates.keys) {
            this.setState(appName, ConnectionState.WAITING_FOR_CONNECTION)
        }

        dispatcher.execute {
            for (oldConnection in oldConnections) {
                oldConnection.setConnected(false)
            }
        }
    }

    override fun setListener(listener: AppConnectionListener?) {
        this.listener = listener
    }

    /**
     * Disconnects this connection.
     */
    override fun disconnect() {
        // kill device link
        logger.debug("Disconnecting the device link from $hostName...")
        // Close the transport first, then onDisconnected clears all per-app state.
        deviceLink?.close()
        onDisconnected()
    }

    override fun registerApp(app: RegisteredApp) {
        val appName = app.connectionInfo.appName
        // A duplicate name throws instead of returning false.
        if (isRegistered(app)) {
            throw Error("App $appName was already registered")
        }

        logger.debug("App $appName registered.")
        registeredApps[appName] = app
        // Re-registering a name resets it to WAITING even if it was REJECTED.
        setState(appName, ConnectionState.WAITING_FOR_CONNECTION)

        // With no link, the handshake waits for onDeviceLinkConnected; otherwise every WAITING app
        // handshakes, not only this one.
        deviceLink?.let {
            logger.debug("Late registration of $appName -> doing handshake")
            startHandshakes()
        }
    }

    override fun onDeviceLinkConnected(deviceLink: DeviceLink) {
        this.deviceLink?.let { existingDeviceLink ->
            logger.error2("Device link connected: $deviceLink, but there was already an existing DL: $existingDeviceLink")
            // A second link tears down the first, resetting every app to WAITING before all of
            // them handshake over the new one.
            disconnect()
        }

        this.deviceLink = deviceLink
        logger.debug("Internal Device Link connected to host ${hostName}")

        // Find uninitiated apps and start handshake
        startHandshakes()
    }

    val connectionListener: AppConnectionListener?
        get() = listener

    fun isRegistered(app: RegisteredApp): Boolean {
        val key = app.connectionInfo.appName
        return registeredApps.containsKey(key)
    }
}

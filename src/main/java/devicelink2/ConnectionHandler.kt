package devicelink2

/**
 * Data callbacks run on the host's dispatcher; onDisconnect runs on whichever thread calls
 * setConnected(false), which the host dispatches.
 */
interface ConnectionHandler {
    /**
     * Called whenever a connection is disconnected
     */
    fun onDisconnect(connection: DeviceLinkConnection)

    /**
     * Called whenever a JSON object is received.
     *
     * @param   jsonText    The text of the received json
     * @param   key         The key of this data message.
     */
    fun onJsonData(connection: DeviceLinkConnection, jsonText: String, key: String)

    /**
     * Called whenever binary data is received.

     * @param   data    The binary data received.
     * @param   key     The key of this data message.
     */
    fun onBinaryData(connection: DeviceLinkConnection, data: ByteArray, key: String)
}

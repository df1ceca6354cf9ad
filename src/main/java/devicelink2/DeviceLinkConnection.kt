package devicelink2

interface DeviceLinkConnection {

    /**
     * Must be set before DATA or JSON arrive, otherwise the dispatched task throws.
     */
    var handler: ConnectionHandler?

    fun setConnected(connected: Boolean)

    /**
     * Send data to the connected app.
     */
    fun sendBinary(data: ByteArray?, key: String)

    /**
     * Send text in JSON format to the connected app.
     */
    fun sendJson(jsonText: String, key: String)
}

package devicelink2

/**
 * One instance carries every app's traffic for a host; message keys start with a type letter and
 * the app name.
 */
interface DeviceLink {
    /**
     * Send a message with binary data over the device link.
     */
    fun sendMessage(data: ByteArray?, key: String)

    /**
     * Set the connection state of this Device Link.
     */
    var connected: Boolean

    fun close()
}

/*
 * Wraps one adapter handle to one host and hands every send and the disconnect to the given
 * executor as tasks. The volatile connected flag is the shared state: close clears it before
 * queuing the disconnect, and each send task reads it only when the task runs, so a send that runs
 * after close is logged and dropped. Adapter errors are logged and never rethrown.
 */
package devicelink2

import app.common.Logger2
import com.sysalio.connected.sdk.remoting.devicelink.DeviceLinkAdapter
import java.util.concurrent.Executor

class DeviceLink2(
    private val deviceLinkAdapter: DeviceLinkAdapter,
    private val deviceLinkHandle: Int,
    val hostName: String,
    private val logger: Logger2,
    private val deviceLinkExecutor: Executor
) : DeviceLink {


    @Volatile
    override var connected = true
        set(value) {
            field = value
        }


    override fun sendMessage(bytes: ByteArray?, key: String) {
        if (key.isEmpty()) throw Error("Key for JSON must not be empty")

        // A null payload is sent as a single space, but the logs still use the original bytes, so
        // they report 0 bytes.
        val msg = if (bytes == null) SPACE_BYTES else bytes
        deviceLinkExecutor.execute { sendData(bytes, key, msg) }
    }

    /**
     * Synchronized so the check and the clear happen together, and at most one disconnect task is
     * queued per instance.
     */
    @Synchronized
    override fun close() {

        if (connected) {
            connected = false

            deviceLinkExecutor.execute { disconnect() }

        } else {
            logger.debug("Ignoring trying to close a disconnected device link")
        }
    }

    private fun disconnect() {

        try {
            deviceLinkAdapter.disconnect(deviceLinkHandle)

            logger.debug("Device link to $hostName was closed.")

        } catch (exception: Exception) {
            logger.error("Error disconnecting the device link from host $hostName", exception)
        }
    }



    private fun sendData(bytes: ByteArray?, key: String, msg: ByteArray) {
        try {
            if (!connected) {
                logger.warn("Trying to send ${bytes?.size ?: 0} bytes on a closed connection to host $hostName with key: $key")
            } else {
                deviceLinkAdapter.sendData(deviceLinkHandle, key, msg)
                logger.verbose("Sent to host $hostName with key $key the data: ${String(msg)}")
            }

        } catch (exception: Exception) {
            logger.error("Error sending ${bytes?.size ?: 0} bytes to host $hostName with key: $key", exception)
        }
    }

    override fun toString(): String {
        return "[DeviceLink to host=$hostName, handle=$deviceLinkHandle, connected=${connected}]"
    }

    companion object {
        // Sent in place of missing content
        private val SPACE_BYTES: ByteArray = " ".toByteArray()
    }
}

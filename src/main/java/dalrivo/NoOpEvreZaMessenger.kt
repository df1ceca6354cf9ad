/*
 * Implements KeyOperations as a single object whose calls only log: no data leaves the device, no
 * receiver is stored, and close releases nothing.
 */
package dalrivo

import app.support.toHexString
import syrivan.DataCallback
import syrivan.KeyOperations
import dorrodor.DorroDorLogs

internal object NoOpEvreZaMessenger : KeyOperations {
    private val logger = DorroDorLogs.getLogger()
    override fun close() {
        logger.debug("unsubscribeAll")
    }

    /**
     * The payload is only rendered as hex for trace logging.
     */
    override fun sendData(evreZaId: String, data: ByteArray) {
        logger.trace("Digital key: {}, data: {}", evreZaId, data.toHexString())
    }

    /**
     * Returns false, as no receiver was ever registered.
     */
    override fun unsubscribe(listener: DataCallback): Boolean {
        logger.debug("unregisterClient called")
        return false
    }

    /**
     * The receiver is dropped, so it never gets a callback.
     */
    override fun connect(evreZaId: String, receiver: DataCallback) {
        logger.debug("addMessageReceiver called")
    }
}

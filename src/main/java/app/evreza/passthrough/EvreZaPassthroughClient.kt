/*
 * Routes a per-key data API through one framework-level vehicle OEM messaging registration. The
 * first connect registers this object as the framework callback, and later receivers are added to
 * per-key sets. Incoming messages go to the receivers stored for their key. unsubscribe drops the
 * framework registration once no key has receivers left, and close clears everything without
 * waiting. The registration flag and the receiver map are shared state; connect, unsubscribe and
 * the message callback change or read them under synchronized(this).
 */
package app.evreza.passthrough

import android.content.Context
import app.support.toHexString
import com.google.android.gms.dck.DigitalKeyFrameworkClient
import com.google.android.gms.dck.DigitalKeyVehicleOemMessagingCallback
import syrivan.DataCallback
import syrivan.EvreZaProvider
import syrivan.KeyOperations
import belrerex.EvreZaFrameworkProvider
import belrerex.EvreZaManager2
import belrerex.GmsTaskExecutor
import dorrodor.DorroDorLogs
import java.util.concurrent.ConcurrentHashMap

/**
 * Each dependency defaults to a concrete implementation built from the context, so a caller can
 * pass in replacements.
 */
class EvreZaPassthroughClient(
    context: Context,
    private val evreZaFrameworkProvider: EvreZaFrameworkProvider = EvreZaFrameworkProvider(context),
    private val evreZaClient: EvreZaProvider = EvreZaManager2(context),
    private val taskExecutor: GmsTaskExecutor = GmsTaskExecutor(),
) : KeyOperations, DigitalKeyVehicleOemMessagingCallback  {

    private val logger = DorroDorLogs.logger
    /**
     * This is set only after connect's blocking registration returns. A successful unregister in
     * unsubscribe clears it, and so does close. sendData reads it without taking the lock.
     */
    private var globalReceiverRegistered = false
    /**
     * Maps a key id to its receivers. Emptied sets are removed in unsubscribe, so an empty map
     * means no key has a receiver.
     */
    private val receiversByKeyId: ConcurrentHashMap<String, MutableSet<DataCallback>> =
        ConcurrentHashMap()

    /**
     * The message is forwarded only when a framework registration exists and the client reports a
     * connection. Otherwise it is dropped with a warning and the caller gets no error. For
     * example, a call before any connect finds the flag false, so nothing is sent.
     */
    override fun sendData(evreZaId: String, data: ByteArray) {
        logger.info("GmsPassthroughDataClient: For digital key id: {} sending data: {}", evreZaId, data.toHexString())
        if (globalReceiverRegistered && evreZaClient.isConnected()) {
            logger.info("Vehicle OEM message for digital key id {} sent", evreZaId)
            // The calling thread waits for the framework send task to finish.
            taskExecutor.executeBlocking(frameworkClient.sendVehicleOemMessage(evreZaId, data))
        } else {
            logger.warn("GmsPassthroughMessageSender: Sending message for digital key {} not supported", evreZaId)
        }
    }

    /**
     * If the blocking registration throws, neither the receiver nor the flag is recorded, so a
     * later connect tries the registration again.
     */
    override fun connect(evreZaId: String, receiver: DataCallback) {
        synchronized(this) {
            logger.info("Registering passthrough receiver: {} for digital key {}", receiver, evreZaId)
            if (globalReceiverRegistered) {
                logger.info("Global OEM message receiver already registered, appending receiver for {}", evreZaId)
                // Adding the same receiver again for the same key leaves the set unchanged.
                addReceiverForKey(evreZaId, receiver)
            } else {
                logger.debug("Global OEM message receiver not registered, registering global first ")
                taskExecutor.executeBlocking(frameworkClient.registerVehicleOemMessaging(this))
                addReceiverForKey(evreZaId, receiver)
                globalReceiverRegistered = true
            }
        }
    }

    /**
     * This returns false only when the last receiver was removed and the framework unregister
     * reported failure. Every other path returns true, including an unknown receiver or no
     * registration at all.
     */
    override fun unsubscribe(receiver: DataCallback): Boolean = synchronized(this) {
        logger.info("Unregistering message receiver: {}", receiver)
        if (!globalReceiverRegistered) {
            logger.debug("Nothing to unregister, ignoring the call")
            return true
        }

        // A receiver connected under several keys matches once per key.
        val foundListeners = receiversByKeyId.values
            .filter { it.contains(receiver) }
            .toList()

        if (foundListeners.isEmpty()) {
            logger.debug("Listener not registered, ignoring removeMessageReceiver call")
            return true
        } else {
            logger.debug("Listener found, removing it from the list of listeners")
        }

        // Only the first matching set changes on each call. Emptied entries are then pruned, so
        // the isEmpty check below reflects whether any receiver remains.
        foundListeners.first().remove(receiver)
        receiversByKeyId.entries.removeIf { it.isValueEmpty() }

        return if (receiversByKeyId.isEmpty()) {
            logger.debug("No more listeners found, unregistering the global passthrough listener")
            val unregistered = taskExecutor.executeBlocking(frameworkClient.unregisterVehicleOemMessaging(this))
            if (unregistered) {
                logger.debug("Global passthrough receiver unregistered")
            } else {
                logger.debug("Global passthrough client failed to unregister")
            }

            // If unregistering fails (unregistered = false), the flag stays true, so a later
            // connect skips re-registering.
            globalReceiverRegistered = !unregistered
            unregistered
        } else {
            logger.debug("Unregistering local listener done")
            true
        }
    }

    /**
     * The map is cleared and the unregister task starts without waiting for its result. The
     * finally block resets the flag even if starting the task throws.
     */
    override fun close() {
        logger.debug("unsubscribeAll: Unsubscribing all passthrough clients")
        try {
            receiversByKeyId.clear()
            taskExecutor.executeAsync(frameworkClient.unregisterVehicleOemMessaging(this))
        } catch (e: Exception) {
            logger.info("unsubscribeAll: Exception when unregistering passthrough receivers: {}", e.message)
        } finally {
            globalReceiverRegistered = false
        }
    }

    /**
     * A message for a key with no stored receivers is ignored.
     */
    override fun onVehicleOemMessage(evreZaId: String, message: ByteArray) {
        // The key's receivers are read under the lock that guards their sets and called outside it.
        synchronized(this) { receiversByKeyId[evreZaId]?.toList() }
            ?.forEach { it.onDataReceived(evreZaId, message) }
    }

    /**
     * The only callers are connect, which holds the lock.
     */
    private fun addReceiverForKey(evreZaId: String, receiver: DataCallback) {
        if (receiversByKeyId.containsKey(evreZaId)) {
            // Sets are plain mutable sets, changed only under the lock held by connect and
            // unsubscribe.
            receiversByKeyId[evreZaId]?.add(receiver)
        } else {
            receiversByKeyId[evreZaId] = mutableSetOf(receiver)
        }
    }

    private fun MutableMap.MutableEntry<String, MutableSet<DataCallback>>.isValueEmpty() = this.value.isEmpty()

    /**
     * Each access asks the provider again instead of keeping one client.
     */
    private val frameworkClient: DigitalKeyFrameworkClient
        get() = evreZaFrameworkProvider.getFrameworkClient()
}

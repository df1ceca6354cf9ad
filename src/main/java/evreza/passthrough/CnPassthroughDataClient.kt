/*
 * Routes passthrough messages between the digital key event provider and receivers kept per
 * digital key id. On the first connect this object registers itself with the provider as the
 * single message callback, and later connects only add receivers to the map. Incoming messages
 * reach onMessageReceived, which hands the data to a copy of that key's receivers. sendData
 * forwards bytes to the provider's key manager only while the callback is registered and the
 * client reports a connection. Unsubscribe and close remove receivers and unregister the callback,
 * and connect and unsubscribe hold the lock on this instance while they change the map and the
 * flag together.
 */
package evreza.passthrough

import android.content.Context
import app.evreza.model.RkeApi
import app.elrolix.EvreZaEventProvider
import syrivan.EvreZaProvider
import syrivan.DataCallback
import syrivan.KeyOperations
import java.util.concurrent.ConcurrentHashMap
import dorrodor.DorroDorLogs
import dorrodor.EvreZaClientFactory
import app.support.toHexString

/**
 * Dispatches passthrough messages of the digital key event provider to the receivers registered per digital key id.
 */
class CnPassthroughDataClient
    /**
     * The provider and client default to the shared provider instance and a factory-made client,
     * and passing other instances replaces both.
     */
    constructor(
        context: Context,
        private val evreZaEventProvider: EvreZaEventProvider = EvreZaEventProvider.getInstance(context),
        private val evreZaClient: EvreZaProvider = EvreZaClientFactory.createClient(context),
    ) : KeyOperations,
        PassthroughMessageListener {
        private val logger = DorroDorLogs.logger

        // Each key id maps to a plain mutable set, so a receiver appears once per id, and connect
        // and unsubscribe change it only under the lock on this instance.
        private val receiversById = ConcurrentHashMap<String, MutableSet<DataCallback>>()
        // Set by the first connect, and cleared when unsubscribe removes the last receiver or when
        // close runs.
        private var passthroughRegistered = false

        /**
         * Adds a receiver for the given digital key id.
         *
         * @param evreZaId id of the digital key.
         * @param receiver to receive messages.
         */
        private fun addReceiver(
            evreZaId: String,
            receiver: DataCallback,
        ) {
            // The check and the insert are not atomic on their own, but connect calls this only
            // inside its synchronized block.
            if (receiversById.containsKey(evreZaId)) {
                receiversById[evreZaId]?.add(receiver)
            } else {
                receiversById[evreZaId] = mutableSetOf(receiver)
            }
        }

        /**
         * Returns the [RkeApi] of the digital key event provider.
         */
        private fun getVehicleClient(): RkeApi {
            return evreZaEventProvider.getKeyManager()
        }

        override fun connect(
            evreZaId: String,
            receiver: DataCallback,
        ) {
            // The lock makes sure only one caller finds the flag false and registers the callback.
            synchronized(this) {
                logger.debug("Registering passthrough receiver: {} for digital key {}", receiver, evreZaId)

                if (passthroughRegistered) {
                    logger.info("Cn OEM message receiver already registered, appending receiver for: {}", evreZaId)
                    addReceiver(evreZaId, receiver)
                } else {
                    logger.debug("Cn OEM message receiver not registered, registering global first ")

                    // Only the key id of this first call is passed to the provider, while
                    // receivers for other ids connected later get only a map entry.
                    evreZaEventProvider.registerMessageCallback(evreZaId, this)

                    addReceiver(evreZaId, receiver)

                    passthroughRegistered = true
                }
            }
        }

        override fun unsubscribe(listener: DataCallback): Boolean {
            synchronized(this) {
                logger.info("Unregistering message receiver: {}", listener)
                if (passthroughRegistered) {
                    // Collects every receiver set, across all key ids, that holds this listener.
                    val registeredListener = receiversById.values.filter { (it.contains(listener)) }
                    if (registeredListener.isEmpty()) {
                        logger.debug("Listener not registered, ignoring removeMessageReceiver call")
                        return true
                    }
                    logger.debug("Listener found, removing it from the list of listeners")
                    // The listener is removed only from the first matching set, so one registered
                    // under ids A and B stays under the other id after a single call.
                    registeredListener.first().remove(listener)
                    // Dropping sets that are now empty is what lets the following isEmpty check
                    // detect that no receiver remains.
                    receiversById.entries.removeIf { it.value.isEmpty() }

                    if (receiversById.isEmpty()) {
                        logger.debug("No more listeners found, unregistering the global passthrough listener")
                        // The registered id is asked from the provider instead of being stored
                        // here, and when it returns null nothing is unregistered but the flag is
                        // still cleared.
                        val registeredKeyId = evreZaEventProvider.findEvreZaId(this)
                        if (registeredKeyId != null) {
                            evreZaEventProvider.unregisterMessageCallback(registeredKeyId)
                        }
                        passthroughRegistered = false
                    } else {
                        logger.debug("Unregistering local listener done")
                    }
                } else {
                    logger.debug("Nothing to unregister, ignoring the call")
                }
                // Every path returns true, including the cases where the listener was not found or
                // nothing was registered.
                return true
            }
        }

        override fun sendData(
            evreZaId: String,
            data: ByteArray,
        ) {
            logger.debug("CnPassthroughDataClient: For digital key id: {} sending data: {}", evreZaId, data.toHexString())

            // Both conditions are required, and when either one fails the message is dropped with
            // a warning and no exception is raised.
            if (!(passthroughRegistered && evreZaClient.isConnected())) {
                logger.warn("CnPassthroughDataClient: Sending message for digital key {} not supported", evreZaId)
            } else {
                logger.info("Vehicle OEM message for digital key id {} sent", evreZaId)
                getVehicleClient().sendVehicleOemAppMessage(evreZaId, data)
            }
        }

        // Runs without the instance lock and clears every receiver in one step, whatever the
        // current registration state.
        override fun close() {
            logger.debug("unsubscribeAll: Unsubscribing all passthrough clients")

            try {
                receiversById.clear()
                val registeredKeyId = evreZaEventProvider.findEvreZaId(this)
                if (registeredKeyId != null) {
                    evreZaEventProvider.unregisterMessageCallback(registeredKeyId)
                }
            } catch (e: Exception) {
                logger.info(
                    "unsubscribeAll: Exception when unregistering passthrough receivers: {} ,",
                    e.message,
                )
            } finally {
                // Runs in finally, so the flag is reset even when looking up or unregistering the
                // callback throws.
                passthroughRegistered = false
            }
        }

        // Called by the event provider for each passthrough message, with the key id the message
        // belongs to.
        override fun onMessageReceived(
            evreZaId: String,
            data: ByteArray?,
        ) {
            logger.debug("Message received for evreZa: {}, message: {},", evreZaId, data?.toHexString())
            // get passthrough receivers for given digital key or an empty collection of receivers
            val receivers = synchronized(this) { receiversById[evreZaId]?.toList() } ?: emptyList()
            // notify the receivers if there are any and the message is not null
            if (receivers.isNotEmpty() && data != null) {
                logger.debug("Notifying {} listeners for digital key: {} with data: {}", receivers.size, evreZaId, data.toHexString())
                // Iterates the copy taken under the lock, so a receiver that calls connect or
                // unsubscribe from its callback does not change the list being iterated.
                receivers.forEach { listener -> listener.onDataReceived(evreZaId, data) }
            } else {
                // A null message for a key that has receivers also lands here and is logged the
                // same way.
                logger.info("No receiver found for digital key: {}. Ignoring message", evreZaId)
            }
        }
    }

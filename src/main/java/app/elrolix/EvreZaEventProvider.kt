package app.elrolix

import android.content.Context
import app.evreza.model.RkeApi
import app.evreza.model.VehicleListener
import app.storage.StorageFactory
import evreza.passthrough.PassthroughMessageListener
import org.slf4j.Logger as AppLogger
import remotekey.action.ConnectionStatusListener
import dorrodor.DorroDorLogs
import java.util.concurrent.ConcurrentHashMap

/**
 * A wrapper around the EvreZaManager for monitoring the connection status and message delivery.
 *
 * The implementation in this class is designed to simplify the use of the EvreZaManager to provide
 * a better abstraction for the registration of callbacks and monitoring for connection status and
 * incoming messages.
 */
class EvreZaEventProvider(
    private val context: Context,
) {

    private val logger: AppLogger = DorroDorLogs.logger
    /**
     * Holds at most one key-manager listener per id, shared by the connection and message
     * callbacks for that id.
     */
    private val listenersById = ConcurrentHashMap<String, VehicleListener>()
    private val connectionCallbacks = ConcurrentHashMap<String, ConnectionStatusListener>()
    private val messageCallbacks = ConcurrentHashMap<String, PassthroughMessageListener>()

    companion object {
        // @Volatile together with the synchronized re-check means only one instance is ever
        // created; the context from the first call is kept and later contexts are ignored.
        @Volatile private var INSTANCE: EvreZaEventProvider? = null

        /**
         * Gets the shared instance of the event provider, creating it if it has not been created yet.
         */
        fun getOrCreate(context: Context): EvreZaEventProvider {
            return INSTANCE ?: synchronized(this) {
                INSTANCE
                    ?: EvreZaEventProvider(
                        context = context,
                    ).also { INSTANCE = it }
            }
        }

        fun getInstance(context: Context): EvreZaEventProvider = getOrCreate(context)
    }

    /**
     * Gets the shared EvreZaManager implementation.
     */
    fun getKeyManager(): RkeApi {
        return StorageFactory.createCache(context)
    }

    /**
     * Finds the digital key identifier associated to the specified callback.
     */
    fun findEvreZaId(callBack: PassthroughMessageListener): String? {
        // Returns null when the callback is not registered. If one callback is registered under
        // several ids, the id returned depends on map iteration order.
        return messageCallbacks.map {
            if (it.value == callBack) {
                it.key
            } else {
                null
            }
        }.filterNotNull().firstOrNull()
    }

    /**
     * Registers a connection callback for the vehicle represented by the specified digital key identifier.
     * The callback will replace any previously registered callback, and only one listener is registered
     * in the key manager per digital key identifier.
     */
    fun registerConnectionCallback(evreZaId: String, callback: ConnectionStatusListener) {
        // The key-manager listener is created only when neither callback type has one yet;
        // otherwise only the callback is replaced.
        if (listenersById[evreZaId] == null) {
            val eventListener = createEventListener(evreZaId = evreZaId)
            listenersById[evreZaId] = eventListener
            connectionCallbacks[evreZaId] = callback
            val manager = getKeyManager()
            manager.registerEvreZaEventCallback2(evreZaId, eventListener)
        } else {
            connectionCallbacks[evreZaId] = callback
        }
    }

    /**
     * Registers a message callback for the vehicle specified by the digital key identifier.
     * The callback will replace any previously registered callback, and only one listener is registered
     * in the key manager per digital key identifier.
     */
    fun registerMessageCallback(evreZaId: String, callback: PassthroughMessageListener) {
        if (listenersById[evreZaId] == null) {
            val eventListener = createEventListener(evreZaId = evreZaId)
            listenersById[evreZaId] = eventListener
            messageCallbacks[evreZaId] = callback
            val manager = getKeyManager()
            manager.registerEvreZaEventCallback2(evreZaId, eventListener)
        } else {
            messageCallbacks[evreZaId] = callback
        }
    }

    /**
     * Unregisters the connection callback for the vehicle represented by the specified digital key identifier.
     * The underlying listener in the key manager will be unregistered if a message callback has not been registered
     * for the same vehicle.
     */
    fun unregisterConnectionCallback(evreZaId: String) {
        val eventListener = listenersById[evreZaId]
        val connCallback = connectionCallbacks[evreZaId]
        val msgCallback = messageCallbacks[evreZaId]
        connCallback?.let {
            // The callback receives a final disconnected status before it is removed. Nothing
            // happens when no connection callback is registered, even if a listener exists.
            connCallback.onStatusChanged(
                evreZaId = evreZaId,
                isConnected = false,
            )
            connectionCallbacks.remove(evreZaId)
            // The shared listener stays registered while a message callback for the same id still
            // depends on it.
            if (msgCallback == null) {
                if (eventListener != null) {
                    listenersById.remove(evreZaId)
                    getKeyManager().unregisterEvreZaEventCallback(evreZaId)
                }
            }
        }
    }

    /**
     * Unregisters the message callback for the vehicle represented by the specified digital key identifier.
     * The underlying listener in the key manager will be unregistered if a connection callback has not been registered
     * for the same vehicle.
     */
    fun unregisterMessageCallback(evreZaId: String) {
        val eventListener = listenersById[evreZaId]
        val connCallback = connectionCallbacks[evreZaId]
        // Unlike the connection case, the removed message callback is not notified.
        if (messageCallbacks[evreZaId] != null) {
            messageCallbacks.remove(evreZaId)
            if (connCallback == null) {
                if (eventListener != null) {
                    listenersById.remove(evreZaId)
                    getKeyManager().unregisterEvreZaEventCallback(evreZaId)
                }
            }
        }
    }

    /**
     * Each listener captures its id and looks up the current callback at event time, so a replaced
     * callback takes effect without registering again with the key manager.
     */
    private fun createEventListener(evreZaId: String): VehicleListener {
        return object : VehicleListener {

            override fun onVehicleConnectionStatusUpdated(isConnected: Boolean) {
                logger.debug("EvreZaEventProvider: evreZaId: {}, connection status: {}", evreZaId, isConnected)
                val callback = connectionCallbacks[evreZaId]
                if (callback != null) {
                    callback.onStatusChanged(
                        evreZaId = evreZaId,
                        isConnected = isConnected,
                    )
                } else {
                    this@EvreZaEventProvider.unregisterConnectionCallback(evreZaId = evreZaId)
                }
            }

            override fun onVehicleOemAppMessageReceived(message: ByteArray?) {
                logger.debug("EvreZaEventProvider: evreZaId: {}, received message: {}", evreZaId, message)
                val callback = messageCallbacks[evreZaId]
                if (callback != null) {
                    callback.onMessageReceived(
                        evreZaId = evreZaId,
                        data = message
                    )
                } else {
                    this@EvreZaEventProvider.unregisterMessageCallback(evreZaId = evreZaId)
                }
            }
        }
    }
}

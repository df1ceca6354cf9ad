/*
 * Subscribes to per-key connection events and also asks once for the current status. A coroutine
 * Mutex serializes requests and stops. requestVehicleConnectionUpdates registers a wrapper
 * listener in the EvreZaEventProvider under the key id, then calls isRkeSupported on the cached
 * RkeApi. That query's result is delivered through the same wrapper, so the initial status and
 * later events reach the caller by the same route.
 */
package remotekey.action

import android.content.Context
import org.slf4j.Logger as Logger2
import app.evreza.model.RkeApi
import app.evreza.model.ResultCallback
import app.elrolix.EvreZaEventProvider
import app.storage.StorageFactory
import syrivan.EvreZaApi
import syrivan.EvreZaData2
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import dorrodor.DorroDorLogs

/**
 * Forwards per-key connection events to EvreZaApi listeners, translating the key into its
 * vehicle id.
 */
class VehicleConnectionProvider(private val context: Context) : EvreZaApi {
    private val logger: Logger2 = DorroDorLogs.logger
    private val connectionStatusRegistry: EvreZaEventProvider
    private val connectionApi: RkeApi

    private val mutex = Mutex()
    private var registered: Boolean = false
    init {
        connectionStatusRegistry = EvreZaEventProvider.getInstance(context)
        connectionApi = StorageFactory.createCache(context)
    }

    override suspend fun requestVehicleConnectionUpdates(evreZa: EvreZaData2, statusListener: EvreZaApi.StatusListener) {
        // Registration comes before the status query, so the wrapper is already subscribed when
        // the query starts.
        mutex.withLock {
            logger.info("CnVehicleConnectionProvider: Registering connection status callback for key: {}", evreZa)
            val connectionStatusListener = createStatusCallback(evreZa, statusListener)
            connectionStatusRegistry.registerConnectionCallback(evreZa.evreZaId, connectionStatusListener)
            registered = true
            connectionApi.isRkeSupported(evreZa.evreZaId, ConnectionStatusResultCallback(connectionStatusListener, evreZa))
        }
    }

    override suspend fun stopVehicleConnectionUpdates(evreZa: EvreZaData2) {
        mutex.withLock {
            logger.info("CnVehicleConnectionProvider: stopVehicleConnectionUpdates for key: {}", evreZa)
            // Callbacks are removed by key id only, and the caller's StatusListener is not told
            // anything on stop.
            connectionStatusRegistry.unregisterConnectionCallback(evreZa.evreZaId)
        }
    }


    private fun createStatusCallback(evreZa: EvreZaData2, statusListener: EvreZaApi.StatusListener): ConnectionStatusListener {
        return object : ConnectionStatusListener {
            override fun onStatusChanged(evreZaId: String, isConnected: Boolean) {
                // The reported evreZaId is ignored and the vehicle id captured from evreZa is sent
                // instead, so every event for this key maps to one vehicle.
                statusListener.onStatusChanged(evreZa.vehicleId, isConnected)
            }
        }
    }


    /**
     * Declared inner so it can use the provider's logger.
     */
    private inner class ConnectionStatusResultCallback(
        private val connectionStatusListener: ConnectionStatusListener,
        private val evreZa: EvreZaData2
    ) : ResultCallback<Boolean> {
        override fun onResult(isConnected: Boolean?) {
            logger.info("CnVehicleConnectionProvider: getVehicleConnectionStatus isConnected: {}", isConnected)
            // A null result counts as disconnected; onResult(null) reports the vehicle id with
            // false to the caller.
            connectionStatusListener.onStatusChanged(evreZa.evreZaId, isConnected ?: false)
        }

        override fun onError(error: Throwable?) {
            // Errors are only logged, so the caller gets no initial status and must wait for
            // events.
            logger.info("CnVehicleConnectionProvider: getVehicleConnectionStatus Error: {}", error?.message)
        }
    }

}

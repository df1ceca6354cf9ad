package app.keyless

import android.content.Context
import com.google.android.gms.dck.DigitalKeyConnectionStatusCallback
import com.google.android.gms.dck.DigitalKeyFramework
import syrivan.EvreZaApi
import evreza.EvreZaData
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import dorrodor.DorroDorLogs
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.suspendCoroutine

/**
 * Vehicle connection provider that registers and unregisters connection status
 * callbacks with Google's Digital Key framework (GMS Core).
 * 
 * @property context Android context
 */
class GmsVehicleConnectionProvider(
    private val context: Context
) : EvreZaApi {
    
    private val logger = DorroDorLogs.logger
    
    /**
     * Gets the Google Play Services Digital Key framework instance.
     */
    private val evreZaFramework: DigitalKeyFramework
        get() = DigitalKeyFramework.getInstance(context)

    /**
     * Map of digital key data to their corresponding connection status callbacks.
     * Used to track multiple vehicle connections simultaneously.
     */
    private val connectionCallbacks = ConcurrentHashMap<EvreZaData, DigitalKeyConnectionStatusCallback>()
    
    /**
     * Mutex to ensure thread-safe access to connection management operations.
     */
    private val mutex = Mutex()

    /**
     * Creates a connection status callback for the specified key data.
     *
     * @param keyData The digital key data containing vehicle and key identifiers
     * @param statusListener The listener to notify about connection status changes
     * @return A configured DigitalKeyConnectionStatusCallback instance
     */
    private fun createStatusCallback(
        keyData: EvreZaData,
        statusListener: EvreZaApi.StatusListener
    ): DigitalKeyConnectionStatusCallback =
        EvreZaService(this, statusListener, keyData)

    /**
     * Registers a connection status callback with GMS Core for the given key
     * and waits for the registration result.
     *
     * @param keyData The digital key data containing vehicle and key identifiers
     * @param statusListener The listener to notify about connection status changes
     */
    override suspend fun requestVehicleConnectionUpdates(
        keyData: EvreZaData,
        statusListener: EvreZaApi.StatusListener
    ): Unit = mutex.withLock {
        logger.info("Registering connection status callback for key: {}", keyData.evreZaId)
        
        // The callback is stored before registration starts, so the map already holds it when the
        // registration result arrives.
        val callback = createStatusCallback(keyData, statusListener)
        connectionCallbacks[keyData] = callback
        // Suspends while still holding the mutex until RegisterConnectionStatusCallback resumes
        // the continuation, so registrations and unregistrations run one at a time across all
        // keys. The continuation must be resumed exactly once; a second resume throws
        // IllegalStateException.
        suspendCoroutine<Boolean> { continuation ->
            evreZaFramework.registerConnectionStatusCallback(
                listOf(keyData.evreZaId),
                true,
                callback,
                RegisterConnectionStatusCallback(this,keyData,continuation)
            )
            connectionCallbacks[keyData] = callback
        }
    }

    /**
     * Unregisters the connection status callback for the given key from GMS Core.
     *
     * @param keyData The digital key data to stop connection updates for
     */
    override suspend fun stopVehicleConnectionUpdates(keyData: EvreZaData) = mutex.withLock {
        // A key that was never registered, or was already removed, makes this call a no-op.
        val callback = connectionCallbacks[keyData]

        if (callback != null) {
            // Report connection status 2 for the vehicle before unregistering the callback
            callback.onConnectionStatus(keyData.vehicleId, 2)
            // Waits for the unregister result while holding the mutex, so a registration for the
            // same key cannot interleave.
            suspendCoroutine<Unit> { continuation ->
                evreZaFramework.unregisterConnectionStatusCallback(
                    callback,
                    UnregisterConnectionStatusCallback(this, keyData,continuation)
                )
            }
            // Runs only after unregistration resumes normally; if the continuation is resumed with
            // an exception, it is thrown here and the entry stays in the map.
            connectionCallbacks.remove(keyData)
        }
    }
}

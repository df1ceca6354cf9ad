/*
 * Subscribes for the VIN through the AR adapter once the car connection reports onConnected, and
 * passes the first non-blank VIN to every registered VinListener. After a valid VIN arrives, the
 * subscription is dropped, so listeners normally get one value per subscription. Other connection
 * callbacks are not used.
 */
package app.carlink

import com.sysalio.cegateway.ar.IxvaVia
import com.sysalio.connected.sdk.connectivity.lifecycle.IxvaViaConnectionListener
import com.sysalio.connected.sdk.connectivity.lifecycle.event.CarConnectionEvent
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError
import com.sysalio.connected.sdk.remoting.ArAdapterDataUpdateListener
import com.sysalio.connected.sdk.remoting.IxvaViaException
import app.ixvavia.ArAdapterProvider
import app.ixvavia.SignalKey
import app.ixvavia.SignalParser
import app.common.Logger2
import org.json.JSONException

internal class VinFetcher(
    private val arAdapterProvider: ArAdapterProvider,
    private val logger: Logger2) :
    IxvaViaConnectionListener, ArAdapterDataUpdateListener {
    /**
     * Guarded by its own monitor in every access. onVinReceived runs while the lock is held, so a
     * listener that calls addListener or removeListener from another thread in that callback would
     * wait.
     */
    private val listeners: MutableSet<VinListener> = mutableSetOf<VinListener>()
    private val subscriptionId = "3-0-500-true--Vin"

    fun addListener(listener: VinListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: VinListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    override fun onCarConnectionEvent(event: CarConnectionEvent?, parameters: Map<String?, Any?>?) {
    }

    override fun onConnected() {
        try {
            logger.verbose("subscribe on VIN with subscription $subscriptionId")
            // With no adapter, nothing is subscribed. An IxvaViaException is only logged and not
            // retried.
            arAdapterProvider.arAdapter?.subscribe(subscriptionId, this)
        } catch (e: IxvaViaException) {
            logger.error("could not subscribe for VIN with subscription: $subscriptionId", e)
        }
    }

    override fun onConnecting() {
    }

    override fun onConnectionError(error: CarConnectionError?) {
    }

    /**
     * Parse failures are limited to JSONException; other exceptions from parsing or listeners
     * reach the caller.
     */
    override fun onDataUpdate(
        subscription: String?,
        timeSpec: IxvaVia.ARTimespec?,
        data: String?
    ) {
        logger.debug("Received AR Data $data")
        try {
            if (data != null) {
                val vin = SignalParser.parse(data).getSignals()[SignalKey.VIN]?.value
                // A missing, non-String or blank VIN keeps the subscription active, so later
                // updates can still supply it.
                if (vin is String && vin.isNotBlank()) {
                    if (subscription != null)
                        // Unsubscribes using the name passed with this update, not the stored
                        // subscriptionId.
                        arAdapterProvider.arAdapter?.unsubscribe(subscription)
                    synchronized(listeners) { for (l in listeners) l.onVinReceived(vin) }
                } else logger.warn("The obtained VIN $vin was invalid or null. Do not unregister")
            }
        } catch (e: JSONException) {
            logger.error("Could not parse data from AR Service $data", e)
        }
    }

    override fun onDisconnected() {
    }
}

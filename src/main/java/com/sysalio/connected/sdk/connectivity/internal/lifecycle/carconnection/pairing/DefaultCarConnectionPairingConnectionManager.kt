package com.sysalio.connected.sdk.connectivity.internal.lifecycle.carconnection.pairing

import com.sysalio.connected.sdk.connectivity.internal.lifecycle.InternalConnectionStateListener
import com.sysalio.connected.sdk.internal.remoting.PairingConnectionManagerProvider
import com.sysalio.connected.sdk.internal.remoting.security.model.PairingConfiguration
import com.sysalio.connected.sdk.remoting.ConnectionManager
import com.sysalio.connected.sdk.remoting.ConnectionStateListener
import com.sysalio.connected.sdk.remoting.pairing.PairingAdapter
import com.sysalio.connected.sdk.remoting.vehicleinfo.VehicleInfoAdapter
import timber.log.Timber

/**
 * Class which establishes a pairing connection
 */
class DefaultCarConnectionPairingConnectionManager(
    private val pairingConnectionManagerProvider: PairingConnectionManagerProvider,
    private val internalConnectionEventSendingListener: InternalConnectionStateListener
) : ConnectionStateListener, CarConnectionPairingConnectionManager {
    /**
     * Owner callbacks are made from whichever thread the connection manager reports state on.
     */
    override var listener: CarConnectionPairingConnectionManager.Listener? = null
    private var pairingConnectionManager: ConnectionManager? = null
    private val lock = Any()

    /** @inheritDoc */
    override fun closePairingConnection() {
        // Both listeners are unregistered before stop(), so the stopped manager cannot call back
        // into this object or the internal listener. Clearing the field makes both adapter getters
        // return null afterwards.
        synchronized(lock) {
            pairingConnectionManager?.unregister(internalConnectionEventSendingListener)
            pairingConnectionManager?.unregister(this)
            pairingConnectionManager?.stop()
            pairingConnectionManager = null
        }
    }

    /** @inheritDoc */
    override fun connect() {
        synchronized(lock) {
            // The lock is reentrant, so closing here is allowed. Any previous manager is torn down
            // first, so at most one manager is ever registered.
            closePairingConnection()
            pairingConnectionManager = pairingConnectionManagerProvider.get()
            if (pairingConnectionManager != null) {
                pairingConnectionManager?.let {
                    // Listeners are registered before start() so that no early state change is
                    // missed.
                    it.register(internalConnectionEventSendingListener)
                    it.register(this)
                    it.start()
                }
            } else {
                Timber.e("Could not start pairing, as the pairing connectionManager is null")
            }
        }
    }

    /** @inheritDoc */
    override val pairingAdapter: PairingAdapter?
        get() = pairingConnectionManager?.getAdapter(PairingAdapter::class.java)

    /** @inheritDoc */
    override val vehicleInfoAdapter: VehicleInfoAdapter?
        get() = pairingConnectionManager?.getAdapter(VehicleInfoAdapter::class.java)

    /**
     * Is called as soon as the pairing connection was established
     * If possible notifies owner on this event
     */
    override fun onConnected(state: Int) {
        listener?.onPairingConnected()
    }

    override fun onConnecting(state: Int) {
        // Do nothing
    }

    /**
     * Is called in case there was an error trying to establish the pairing connection
     */
    override fun onConnectionError(state: Int, exception: Exception) {
        // Do nothing
    }

    /**
     * Is called as soon as the pairing connection was dropped
     * If possible notifies owner on this event
     */
    override fun onDisconnected(state: Int) {
        // A dropped connection is reported as "not possible", which the retry wrapper uses as its
        // trigger to retry.
        listener?.onPairingConnectionNotPossible()
    }

    override fun onDisconnecting(state: Int) {
        // Do nothing
    }

    /** @inheritDoc */
    override fun setPairingConfig(configuration: PairingConfiguration) {
        // The configuration goes to the provider, not to the current manager.
        pairingConnectionManagerProvider.setPairingConfig(configuration)
    }
}

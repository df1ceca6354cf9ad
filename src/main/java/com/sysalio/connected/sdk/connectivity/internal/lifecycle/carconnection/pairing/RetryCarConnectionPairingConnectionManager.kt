/*
 * Wraps another pairing connection manager and re-runs its connect on a Handler each time it
 * reports that pairing is not possible. connect resets the counter, marks the wrapper started and
 * posts retryRunnable. The wrapped manager reports back to this class as its Listener. Each
 * failure schedules a delayed retry until maxRetries is used up, and only then is the outer
 * listener told. closePairingConnection clears the started flag and removes queued retries, so a
 * failure reported after closing schedules nothing. The flag, the counter and the handler queue
 * are all guarded by lock.
 */
package com.sysalio.connected.sdk.connectivity.internal.lifecycle.carconnection.pairing

import android.os.Handler
import androidx.annotation.VisibleForTesting
import com.sysalio.connected.sdk.internal.remoting.security.model.PairingConfiguration
import com.sysalio.connected.sdk.remoting.pairing.PairingAdapter
import com.sysalio.connected.sdk.remoting.vehicleinfo.VehicleInfoAdapter
import com.sysalio.connected.sdk.util.SystemClockWrapper
import timber.log.Timber

/**
 * Wrapper for a [CarConnectionPairingConnectionManager] which automatically
 * retries to establish a connection, if the underlying ConnectionManager fails.
 *
 * As soon as the establishment of the connection is not possible retries will be executed delayed
 * as configured by [delay] and [maxRetries].
 *
 */
class RetryCarConnectionPairingConnectionManager @VisibleForTesting constructor(
    private val pairingConnectionManager: CarConnectionPairingConnectionManager,
    private val handler: Handler,
    private val delay: Int,
    private val maxRetries: Int,
    private val systemClock: SystemClockWrapper = SystemClockWrapper()
) : CarConnectionPairingConnectionManager, CarConnectionPairingConnectionManager.Listener {

    /**
     * Defaults are 1000 ms between attempts and 4 retries, which gives five connect calls in total
     * before giving up.
     */
    constructor(
        pairingConnectionManager: CarConnectionPairingConnectionManager,
        handler: Handler
    ) : this(pairingConnectionManager, handler, 1000, 4)

    override var listener: CarConnectionPairingConnectionManager.Listener? = null

    private val lock = Any()
    private val retryRunnable = Runnable { retryConnect() }

    private var retryCount = 0
    private var isStarted = false

    init {
        // Setting this in init routes every success or failure of the wrapped manager through
        // onPairingConnected and onPairingConnectionNotPossible here.
        pairingConnectionManager.listener = this
    }

    private fun retryConnect() {
        synchronized(lock) {
            // isStarted is false after closePairingConnection, so a retry that still runs does not
            // reopen the connection.
            if (isStarted) {
                // only try connecting, if start is called
                pairingConnectionManager.connect()
            } else {
                Timber.w("Pairing connection was closed, don't try to connect.")
            }
        }
    }

    /** @inheritDoc */
    override fun closePairingConnection() {
        synchronized(lock) {
            isStarted = false
            // Drops any retry still waiting out its delay on the handler.
            handler.removeCallbacks(retryRunnable)
            pairingConnectionManager.closePairingConnection()
        }
    }

    /** @inheritDoc */
    override fun connect() {
        synchronized(lock) {
            // Clears queued retries and the wrapped connection, so a repeated connect starts the
            // count from zero.
            closePairingConnection()
            isStarted = true
            retryCount = 0
            // The first attempt also goes through the handler, so every connect on the wrapped
            // manager runs on the handler's thread.
            handler.post(retryRunnable)
        }
    }

    /** @inheritDoc */
    override val pairingAdapter: PairingAdapter?
        get() = pairingConnectionManager.pairingAdapter

    /** @inheritDoc */
    override val vehicleInfoAdapter: VehicleInfoAdapter?
        get() = pairingConnectionManager.vehicleInfoAdapter

    /**
     * Notifies listeners about a pairing connection.
     */
    override fun onPairingConnected() {
        listener?.onPairingConnected()
    }

    /**
     * In case an pairing connection is still desired, schedules the delayed connection attempt.
     */
    override fun onPairingConnectionNotPossible() {
        synchronized(lock) {
            if (isStarted) {
                // With maxRetries 4, failures one to four raise retryCount to 4 and each schedules
                // a retry; the fifth failure finds 4 and gives up. onPairingConnected does not
                // reset the count; only connect does.
                if (retryCount == maxRetries) {
                    Timber.d("Max retry count reached")
                    listener?.onPairingConnectionNotPossible()
                } else {
                    retryCount++
                    Timber.i("Pairing connection attempt failed. Going to retry. Retry nr: $retryCount")
                    // postAtTime works on the uptime clock. For example, an uptime of 50000 with a
                    // delay of 1000 runs the retry at 51000.
                    handler.postAtTime(retryRunnable, systemClock.uptimeMillis() + delay)
                }
            } else {
                Timber.d("Was stopped, don't trigger a retry")
            }
        }
    }

    /** @inheritDoc */
    override fun setPairingConfig(configuration: PairingConfiguration) {
        pairingConnectionManager.setPairingConfig(configuration)
    }
}

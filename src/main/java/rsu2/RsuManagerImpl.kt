/*
 * Keeps the RSU registration with the car connection in step with two flags: whether a client
 * asked to register, and whether the MGU head unit is connected. Every trigger funnels into
 * updateRegistration, which registers, unregisters, or fully resets: register, deregister, MGU
 * state changes, connection errors and scheduled retries. Registering fetches the RsuAdapter,
 * hands it to the listener and claims the sync source. If another source is active, the attempt is
 * retried on the executor with delays from the retry policy. Observers get each state change or
 * error under a separate lock on their list.
 */
package rsu2

import app.carconnection3.ConnectionState
import app.carconnection3.ConnectionStatus
import app.carconnection3.ConnectionType
import app.carconnection3.HmiType
import app.common.Logger2
import app.common.RetryPolicy
import app.talritia.HeadUnitType
import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnection
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError
import com.sysalio.connected.sdk.internal.remoting.rsu.RsuServiceException
import com.sysalio.connected.sdk.remoting.rsu.RsuAdapter
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Retries run on rsuExecutor, so updateRegistration can be entered from the executor thread as
 * well as from callers.
 */
internal class RsuManagerImpl(
    private val carConnection: CarConnection,
    private val logger: Logger2,
    private val rsuExecutor: ScheduledExecutorService,
    private val retryStrategy: RetryPolicy,
) : RsuManager {

    /**
     * Changed only through setStateAndNotify; it starts as UNREGISTERED.
     */
    override var state: RsuRegistrationState = RsuRegistrationState.UNREGISTERED
        private set(value) {
            field = value
        }

    /**
     * Set by register and cleared by deregister; while true, a second register call is refused.
     */
    private var shouldRegister = false
    /**
     * True only while the MGU last reported CONNECTED; onError clears it.
     */
    private var isConnectedToCeGw = false

    private var rsuListener: RsuListener? = null
    private var rsuAdapter: RsuAdapter? = null
    private val observers = mutableListOf<RsuStateObserver>()

    /**
     * Null means no retry sequence is running. It is cleared on successful registration and on
     * deregistration, so the policy then starts again from its first step.
     */
    private var retryState: RetryPolicy.RetryState? = null
    /**
     * Kept so that deregistration can cancel a pending retry; cancel(false) lets a retry that is
     * already running finish.
     */
    private var retryFuture: ScheduledFuture<*>? = null

    /**
     * Ignored, because registration depends only on the MGU connection and on register/deregister.
     */
    override fun onVinReceived(vin: String) {
    }

    override fun onSsidReceived(ssid: String) {
    }

    override fun onHeadUnitInfo(
        headUnitId: String,
        vehicleType: Long,
        lifeCycleId: String,
        installationId: String,
        pairedOnceToCeGw: Boolean,
    ) {
    }

    override fun onHeadUnitStateChanged(
        headUnit: HeadUnitType,
        hmiType: HmiType,
        state: ConnectionState,
    ) {
        // Only the MGU connection decides whether RSU registration is possible
        if (headUnit == HeadUnitType.MGU) {
            // Any state other than CONNECTED counts as disconnected. For example, repeated
            // CONNECTED reports after the first one only log, and a later DISCONNECTED flips the
            // flag and re-runs the update.
            val newIsConnectedToCeGw = state == ConnectionState.CONNECTED
            if (newIsConnectedToCeGw != isConnectedToCeGw) {
                isConnectedToCeGw = newIsConnectedToCeGw
                logger.debug(
                    "Connection changed. Is connected to CeGW: $isConnectedToCeGw",
                )
                updateRegistration()
            } else {
                logger.verbose(
                    "CarConnectionState has not changed",
                )
            }
        }
    }

    override fun onHeadUnitRemoved(headUnit: HeadUnitType) {
        // not implemented
    }

    override fun onConnectionLost() {
        // not implemented
    }

    override fun onConnectionStateChanged(type: ConnectionType, state: ConnectionStatus) {
        // not implemented
    }

    override fun onError(error: CarConnectionError?) {
        // Any error counts as losing the MGU. Unlike head-unit changes, it re-runs the update even
        // if the flag was already false.
        isConnectedToCeGw = false
        logger.debug(
            "Connection changed. Pairing to mgu aborted with error $error",
        )
        updateRegistration()
    }

    @Synchronized
    override fun register(rsuListener: RsuListener): Boolean {
        logger.debug("Trying to register for RemoteSoftwareUpgrade uploads")
        // The listener passed to a refused call is discarded; the first listener stays in place.
        return if (shouldRegister) {
            logger.warn("Already registered for RemoteSoftwareUpgrade uploads")
            false
        } else {
            shouldRegister = true
            this.rsuListener = rsuListener
            updateRegistration()
            true
        }
    }

    @Synchronized
    override fun deregister() {
        // Always re-runs the update, even if register was never called. resetState then notifies
        // only if the state actually changes.
        shouldRegister = false
        logger.debug("Deregister RemoteSoftwareUpgrade, change state to ShouldNotTryRegisterRSU")
        updateRegistration()
    }

    override fun addObserver(observer: RsuStateObserver) {
        synchronized(observers) {
            observers.add(observer)
        }
    }

    @Synchronized
    private fun updateRegistration() {
        logger.debug(
            "Update registration to RemoteSoftwareUpgrade for state: shouldTryRegisterRsu: $shouldRegister, isConnectedToCeGw: $isConnectedToCeGw",
        )
        // The order matters: unregisterRsuAdapter acts only while state is still REGISTERED, so it
        // must run before resetState sets UNREGISTERED.
        if (!shouldRegister) {
            retryFuture?.cancel(false)
            retryState = null
            unregisterRsuAdapter()
            resetState()
        } else if (isConnectedToCeGw) {
            registerRsuAdapter()
        } else {
            // registration is wanted, but there is no CeGW connection yet
            unregisterRsuAdapter()
            setStateAndNotify(RsuRegistrationState.UNREGISTERED, null)
        }
    }

    @Synchronized
    private fun registerRsuAdapter() {
        // If construction fails, the state is left unchanged and observers receive the current
        // state together with the exception. A null adapter leads to no registration and no
        // notification.
        val adapter = try {
            carConnection.getAdapter(RsuAdapter::class.java)
        } catch (e: Exception) {
            logger.error("RemoteSoftwareUpgradeAdapter could not be constructed", e)
            setStateAndNotify(null, e)
            return
        }
        rsuAdapter = adapter
        adapter?.apply {
            // The listener receives the adapter before the sync source is claimed.
            rsuListener?.onAdapterChanged(this)
            registerRsuAdapterListener(rsuListener)
            try {
                registerSourceSync()
                // Clearing the retry state means a later ANOTHER_SOURCE_ACTIVE error starts a
                // fresh retry sequence.
                retryState = null
                setStateAndNotify(RsuRegistrationState.REGISTERED, null)
            } catch (e: RsuServiceException) {
                logger.error("RsuAdapter RSU Service exception", e)
                // The adapter listener is removed on every service failure, and the next attempt
                // registers it again.
                unregisterRsuAdapterListener(rsuListener)
                if (e.reason ==
                    RsuServiceException.Reason.ANOTHER_SOURCE_ACTIVE
                ) {
                    // While a retry is pending, the state and observers are left untouched.
                    // ANOTHER_SOURCE_ACTIVE is reported only once the policy returns no further
                    // delay.
                    if (!scheduleRetry()) {
                        rsuListener?.onAdapterChanged(null)
                        setStateAndNotify(RsuRegistrationState.ANOTHER_SOURCE_ACTIVE, e)
                    }
                } else {
                    // Because an exception is passed, observers are notified even if the state was
                    // already UNREGISTERED; no retry follows.
                    setStateAndNotify(RsuRegistrationState.UNREGISTERED, e)
                }
            }
        }
    }

    @Synchronized
    private fun scheduleRetry(): Boolean {
        // Takes the previous retry state, which is null on the first failure. A null delay means
        // the policy is exhausted.
        val newRetryState = retryStrategy.nextState(retryState)
        retryState = newRetryState

        val retryWaitTime = newRetryState.nextRetryDelayInMillis
        return if (retryWaitTime != null) {
            // The delay is logged in whole seconds, truncated: 1500 ms shows as 1.
            logger.debug(
                "Scheduling retry #${newRetryState.retryCount + 1} of registerRsuClient in ${retryWaitTime / 1000} seconds",
            )
            // The scheduled task re-enters updateRegistration, which re-checks both flags, so a
            // deregister or disconnect in the meantime is honoured.
            retryFuture =
                rsuExecutor.schedule(
                    ::updateRegistration,
                    retryWaitTime,
                    TimeUnit.MILLISECONDS,
                )
            true
        } else {
            logger.warn(
                "Retry of registerRsuClient failed after ${newRetryState.retryCount} retries",
            )
            false
        }
    }

    private fun unregisterRsuAdapter() {
        // State becomes REGISTERED only after registerSourceSync succeeds, so failed attempts
        // never release the source.
        if (state == RsuRegistrationState.REGISTERED) {
            logger.debug("Unregistering from RemoteSoftwareUpgrade uploads")
            rsuAdapter?.apply {
                // A failure to release the source is only logged; the adapter listener is still
                // removed.
                try {
                    unregisterSourceSync()
                } catch (e: RsuServiceException) {
                    logger.warn(
                        "Unregistering from RemoteSoftwareUpgrade failed with reason: ${e.reason}",
                    )
                }
                unregisterRsuAdapterListener(rsuListener)
            }
        }
    }

    private fun resetState() {
        logger.debug("Reset and Cleanup of RemoteSoftwareUpgrade states")
        // The listener is told the adapter is gone before its reference is dropped, so the next
        // register call starts from nothing.
        rsuListener?.onAdapterChanged(null)
        rsuListener = null
        rsuAdapter = null

        setStateAndNotify(RsuRegistrationState.UNREGISTERED, null)
    }

    private fun setStateAndNotify(newState: RsuRegistrationState?, e: Exception?) {
        // A null newState keeps the current state. For example: state REGISTERED with
        // (UNREGISTERED, null) changes and notifies; repeating that call does nothing; (null, e)
        // notifies with REGISTERED and e.
        if ((newState != null && newState != state) || e != null) {
            if (newState != null) {
                state = newState
            }
            notifyObservers(state, e)
        }
    }

    private fun notifyObservers(newState: RsuRegistrationState, e: Exception?) {
        // Runs observers while holding the list lock that addObserver also takes.
        synchronized(observers) {
            observers.forEach { it.onStateChanged(newState, e) }
        }
    }
}

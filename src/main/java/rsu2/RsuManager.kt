package rsu2

import app.carconnection3.ConnectionObserver

/**
 * Car connection events drive when registration is attempted.
 */
interface RsuManager : ConnectionObserver {

    /**
     * The current state of the RSU registration.
     */
    val state: RsuRegistrationState

    /**
     * Tries connecting to RSU adapter if not already done.
     *
     * @return true if an attempt for registration was made
     */
    fun register(rsuListener: RsuListener): Boolean

    /**
     * De-registers from RSU connection and clean-ups state.
     */
    fun deregister()

    /**
     * Observers get later changes and errors only. The current state is not replayed.
     */
    fun addObserver(observer: RsuStateObserver)
}

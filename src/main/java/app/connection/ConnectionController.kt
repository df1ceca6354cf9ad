package app.connection

import kotlinx.coroutines.flow.StateFlow

/**
 * Contract for services that can manage the head unit connection lifecycle.
 */
interface ConnectionController {
    /** Observable representation of the current [ConnectionState]. */
    val state: StateFlow<ConnectionState>

    /**
     * Starts the connection flow with the head unit.
     */
    fun start()

    /**
     * Stops the connection flow.
     */
    fun stop()
}

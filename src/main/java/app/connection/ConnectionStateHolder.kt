package app.connection

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Holds the current [ConnectionState] and exposes it as a [StateFlow].
 * It provides a way to transition to a new state and notify observers.
 */
class ConnectionStateHolder(initial: ConnectionState = ConnectionState.Disconnected) {
    /**
     * MutableStateFlow conflates equal values: setting a state equal to the current one does not
     * notify collectors.
     */
    private val state = MutableStateFlow(initial)

    /** Observable representation of the connection state. */
    val stateFlow: StateFlow<ConnectionState> = state.asStateFlow()

    /**
     * Transitions to [newState] and notifies all observers of the [stateFlow].
     * This method is thread-safe.
     */
    fun transition(newState: ConnectionState) {
        Timber.d("Transition from state: ${state.value} to new state: $newState")
        // The logged "from" state may be stale if another thread transitions concurrently.
        state.value = newState
    }
}

package app.wifi

import kotlinx.coroutines.flow.StateFlow

/**
 * Publishes any Wifi Adapter state availability data.
 *
 * [isEnabled] is the Wifi Adapters' activation state - true if it's on, false otherwise.
 */
interface WifiAdapterAvailability {
    /**
     * It is a StateFlow, so a new collector gets the current value at once, which combine needs
     * before it can emit.
     */
    val isEnabled: StateFlow<Boolean>
}

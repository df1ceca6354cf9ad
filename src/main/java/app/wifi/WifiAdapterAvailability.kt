package app.wifi

import kotlinx.coroutines.flow.StateFlow

interface WifiAdapterAvailability {
    /**
     * It is a StateFlow, so a new collector gets the current value at once, which combine needs
     * before it can emit.
     */
    val isEnabled: StateFlow<Boolean>
}

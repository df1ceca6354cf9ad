package app.wifi

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Publishes any Wifi Adapter state availability data.
 *
 * [isEnabled] is the Wifi Adapters' activation state - true if it's on, false otherwise.
 */
interface WifiAdapterAvailability {
    /**
     * Mutable so implementers can write it; collectors always see the latest value.
     */
    val isEnabled: MutableStateFlow<Boolean>
}

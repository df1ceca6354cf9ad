package proxy

import kotlinx.coroutines.flow.StateFlow

/** The Bluetooth adapter's availability, kept current from its state broadcasts. */
interface ProxyRegistry {
    fun availabilityStates(): StateFlow<Availability>
}

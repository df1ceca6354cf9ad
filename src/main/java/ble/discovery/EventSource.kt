package ble.discovery

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Head units seen in BLE advertisements, and whether scanning is possible at all.
 */
interface EventSource {
    fun getDiscoveredDevices(): SharedFlow<DiscoveredDevice>

    fun observeAvailability(): StateFlow<AvailabilityState>
}

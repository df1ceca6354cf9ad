/*
 * Models the events of a device scan: a discovered device, a timer event, or discovery being
 * switched off. The two singletons print fixed names.
 */
package app.bluetooth

import ble.discovery.DiscoveredDevice

sealed class ScanEvent {
    data class Discovery(val device: DiscoveredDevice) : ScanEvent()
    object Timer : ScanEvent() {
        override fun toString(): String {
            return "Timer"
        }
    }

    object DiscoveryDeactivated : ScanEvent() {
        override fun toString(): String {
            return "DiscoveryDeactivated"
        }
    }
}

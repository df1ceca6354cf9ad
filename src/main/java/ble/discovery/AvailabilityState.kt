/*
 * Availability states exposed by BleDiscovery.observeAvailability, one for each value of the
 * registry's Availability.
 */
package ble.discovery

enum class AvailabilityState { AVAILABLE, UNAVAILABLE, UNAVAILABLE_BY_SETTINGS }

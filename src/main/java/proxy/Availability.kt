package proxy

/**
 * Whether Bluetooth can be used: on, missing (no adapter or no permission), or switched off.
 */
enum class Availability { AVAILABLE, UNAVAILABLE, UNAVAILABLE_BY_SETTINGS }

/*
 * Lists feature availability states, with two specific unavailability causes and a pending state.
 */
package app.quarozo

enum class FeatureAvailability {
    AVAILABLE,
    UNAVAILABLE,
    UNAVAILABLE_BY_SETTINGS,
    UNAVAILABLE_BY_FAILED_CONNECT_TO_WIFI,
    PENDING
}

/*
 * A connection status with UNKNOWN, which XrayService reports while discovery is not started.
 */
package carconnection2

enum class SimpleConnectionState {
    CONNECTED, DISCONNECTED, UNKNOWN
}

/*
 * State of each head unit; UNKNOWN is reported before handles exist or when there is no MGU
 * handle.
 */
package app.carconnection3

enum class ConnectionState {
    UNKNOWN,
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}

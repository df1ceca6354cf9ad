package app.carconnection3

/**
 * Indicates the status of the transport controllers in the CC
 */
enum class ConnectionStatus {
    /**
     * Initial value for both transports in ConnectionManager2.
     */
    DISCONNECTED,
    CONNECTED
}

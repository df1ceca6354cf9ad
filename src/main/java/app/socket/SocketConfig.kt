package app.socket

/**
 * Where a server socket listens; port 0 lets the system choose.
 */
data class SocketConfig(val port: Int)

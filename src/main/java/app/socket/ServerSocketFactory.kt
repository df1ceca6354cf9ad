/*
 * Creates a ServerSocket bound to the configured port on each call.
 */
package app.socket

import timber.log.Timber
import java.net.ServerSocket

class ServerSocketFactory(private val config: SocketConfig = SocketConfig(0)) {
    fun createServerSocket(): ServerSocket {
        Timber.d("EVO: ServerSocketFactory: create() with port: %s", config.port)
        // The constructor binds, so a busy port throws here.
        return ServerSocket(config.port)
    }
}

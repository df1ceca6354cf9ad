/*
 * Returns a new, unconnected Socket on each call and logs it.
 */
package app.socket

import timber.log.Timber
import java.net.Socket

class ClientSocketFactory {
    fun createSocket(): Socket {
        Timber.d("EVO: create()")
        return Socket()
    }
}

/*
 * Reports a connection status change for one key id to its subscriber.
 */
package remotekey.action

interface ConnectionStatusListener {
    fun onStatusChanged(evreZaId: String, isConnected: Boolean)
}

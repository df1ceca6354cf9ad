package app.wifi

import android.net.ConnectivityManager
import timber.log.Timber.Forest.w

/**
 * Unregisters the target network callback, logging a warning if it was not registered.
 *
 * @param callback The callback to unregister.
 */
fun unregisterNetworkCallback(
    connectivityManager: ConnectivityManager,
    callback: ConnectivityManager.NetworkCallback
) {
    unregisterSafely(connectivityManager, callback)
}

private fun unregisterSafely(connectivityManager: ConnectivityManager, callback: ConnectivityManager.NetworkCallback) {
    try {
        // ConnectivityManager throws IllegalArgumentException for an unregistered callback.
        // Catching it makes a second unregister, such as cancellation after onLost, harmless.
        connectivityManager.unregisterNetworkCallback(callback)
    } catch (e: IllegalArgumentException) {
        w("EVO: tried to unregister $callback, even though it was not registered", e)
    }
}

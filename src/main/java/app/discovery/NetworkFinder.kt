/*
 * Finds the first usable Wi-Fi network through the ConnectivityManager NetworkInfo API, which this
 * class marks as deprecated from TIRAMISU. findConnectedNetwork walks allNetworks in the order the
 * manager returns them. It checks isWifiNetwork before isNetworkConnected, so the logging
 * connectivity check runs only for Wi-Fi networks. No state is kept between calls, and each call
 * queries the manager afresh.
 */
package app.discovery

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.DeprecatedSinceApi
import androidx.annotation.VisibleForTesting
import di.ServiceLocator
import timber.log.Timber

@DeprecatedSinceApi(api = Build.VERSION_CODES.TIRAMISU)
internal class NetworkFinder @VisibleForTesting constructor(
    private val connectivityManager: ConnectivityManager,
) {
    @SuppressLint("VisibleForTests")
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(ConnectivityManager::class.java),
    )

    private fun hasForegroundCapability(capabilities: NetworkCapabilities?): Boolean = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND) == true

    /**
     * A network counts only if NetworkInfo exists and reports both connected and available, and
     * its capabilities include NET_CAPABILITY_FOREGROUND; null capabilities count as false.
     */
    private fun isNetworkConnected(network: Network): Boolean {
        val networkInfo = connectivityManager.getNetworkInfo(network)
        if (networkInfo == null) {
            Timber.w(
                "EVO: Could not retrieve the NetworkInfo for Network: $network",
            )
            return false
        }

        val connected = networkInfo.isConnected
        val available = networkInfo.isAvailable
        val foreground =
            hasForegroundCapability(connectivityManager.getNetworkCapabilities(network))

        Timber.d("EVO: NetworkInfo is connected: $connected")
        Timber.d("EVO: NetworkInfo is available: $available")
        Timber.d("EVO: NetworkInfo has foreground permission: $foreground")

        return available && connected && foreground
    }

    private fun isWifiNetwork(network: Network): Boolean {
        val networkInfo = connectivityManager.getNetworkInfo(network) ?: return false
        return networkInfo.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * Returns null when no network passes both checks, including when allNetworks is empty.
     */
    fun findConnectedNetwork(): Network? = connectivityManager.allNetworks.firstOrNull { network ->
        isWifiNetwork(network) && isNetworkConnected(network)
    }
}

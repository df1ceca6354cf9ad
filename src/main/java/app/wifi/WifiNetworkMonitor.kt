/*
 * Answers the WifiService queries from the platform's WifiManager and ConnectivityManager, either
 * of which may be null, and then the answers are false or null. getWifiSsid calls isWifiConnected
 * first, so an SSID is read only while the active network reports Wi-Fi transport and the
 * fine-location permission is held.
 */
package app.wifi

import android.Manifest
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import app.common.AppContextWrapper

class WifiNetworkMonitor(
    private val wifiManager: WifiManager?,
    private val connectivityManager: ConnectivityManager?,
    private val appContextWrapper: AppContextWrapper,
) : WifiService {

    override fun isWifiEnabled(): Boolean = wifiManager?.isWifiEnabled == true

    override fun isWifiConnected(): Boolean {
        val manager = connectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /** Android hides the SSID without the location permission; it reports it in quotes. */
    @Suppress("DEPRECATION")
    override fun getWifiSsid(): String? {
        if (!isWifiConnected() || !appContextWrapper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) return null
        // The quotes are stripped before the comparison, and then both UNKNOWN_SSID and an empty
        // name become null.
        return wifiManager?.connectionInfo?.ssid?.removeSurrounding("\"")?.takeUnless { it == WifiManager.UNKNOWN_SSID || it.isEmpty() }
    }
}

/*
 * Logs each overridden ConnectivityManager network callback at verbose level, then calls the
 * superclass method, so behaviour matches the base callback apart from the trace. The class is
 * open, so subclasses can add their own handling and keep these logs by calling super.
 */
package app.wifi

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import timber.log.Timber

open class WifiNetworkCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        Timber.v("EVO: onAvailable($network)")
        super.onAvailable(network)
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        Timber.v("EVO: onBlockedStatusChanged($network, $blocked)")
        super.onBlockedStatusChanged(network, blocked)
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        Timber.v("EVO: onCapabilitiesChanged($network, $networkCapabilities)")
        super.onCapabilitiesChanged(network, networkCapabilities)
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        Timber.v("EVO: onLinkPropertiesChanged($network, $linkProperties)")
        super.onLinkPropertiesChanged(network, linkProperties)
    }

    /**
     * maxMsToLive is the platform's estimate of milliseconds before the network is lost.
     */
    override fun onLosing(network: Network, maxMsToLive: Int) {
        Timber.v("EVO: onLosing($network, $maxMsToLive)")
        super.onLosing(network, maxMsToLive)
    }

    override fun onLost(network: Network) {
        Timber.v("EVO: onLost($network)")
        super.onLost(network)
    }

    /**
     * The platform calls this when a network request finds no match before its timeout.
     */
    override fun onUnavailable() {
        Timber.v("EVO: onUnavailable()")
        super.onUnavailable()
    }
}

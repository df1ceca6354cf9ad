/*
 * Requests a Wi-Fi network from ConnectivityManager for the given credentials and also registers
 * them as a WifiNetworkSuggestion with WifiManager. Unless forced, it accepts at most one request
 * per 60 seconds of uptime. One NetworkCallback is built at construction: it forwards network
 * changes to the WifiNetworkFetcher if one is given, and otherwise does nothing. Each request
 * unregisters the previous registration of that callback before requesting again, and isRegistered
 * tracks whether it is registered. Requests are serialized by synchronizing on the callback.
 * removeSuggestedWifi builds the suggestion again from the factory in order to remove it.
 */
package com.sysalio.connected.sdk.connectivity.internal.wifi.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import com.sysalio.connected.sdk.connectivity.internal.wifi.network.tracker.WifiNetworkFetcher
import com.sysalio.connected.sdk.connectivity.transport.WifiCredentials
import com.sysalio.connected.sdk.util.SystemClockWrapper
import timber.log.Timber

/**
 * Class which encapsulates all tasks required for establishing a wifi connection as well as removing suggestions.
 * In addition it provides the required network callbacks.
 */
internal class Android29WifiEstablisher(
    private val networkRequestFactory: NetworkRequestFactory,
    private val systemClockWrapper: SystemClockWrapper,
    private val connectivityManager: ConnectivityManager?,
    private val wifiManager: WifiManager,
    wifiNetworkFetcher: WifiNetworkFetcher?
) {

    private val networkCallback: ConnectivityManager.NetworkCallback
    private var isRegistered: Boolean
    /**
     * Uptime of the last accepted request. It is null until the first request, so the first
     * request is never throttled.
     */
    private var timestampLastRequest: Long?

    init {
        isRegistered = false
        timestampLastRequest = null
        networkCallback =
            wifiNetworkFetcher?.let { NotifyingNetworkCallback(it) } ?: DummyNetworkCallback()
    }

    private fun addSuggestion(credentials: WifiCredentials) {
        // A null or empty SSID skips only the suggestion; the network request has already been
        // made by then.
        if (credentials.ssid.isNullOrEmpty()) {
            Timber.w(
                "Wifi could not be added to the List of suggested wifi." +
                    "WifiCredentials are empty: %s",
                credentials.ssid
            )
            return
        }
        val suggestionList = createSuggestionList(credentials)
        // Only success is logged; any other returned status is not acted on.
        val status = wifiManager.addNetworkSuggestions(suggestionList)
        if (status == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
            Timber.i("Wifi %s was successfully added", credentials.ssid)
        }
    }

    /**
     * Both addNetworkSuggestions and removeNetworkSuggestions take a list, so the single
     * suggestion from the factory is wrapped in one.
     */
    private fun createSuggestionList(wifiCredentials: WifiCredentials): List<WifiNetworkSuggestion> {
        val suggestionList: MutableList<WifiNetworkSuggestion> = ArrayList()
        val suggestion = networkRequestFactory
            .getNetworkSuggestionForCredentials(wifiCredentials)
        suggestionList.add(suggestion)
        return suggestionList
    }

    private fun isAllowedToConnect(forceConnect: Boolean): Boolean {
        if (forceConnect) {
            Timber.d("force connect is set, we do not check for last request timestamp")
            return true
        }
        return isLastRequestMoreThanSixtySecondsAgo()
    }

    private fun isLastRequestMoreThanSixtySecondsAgo(): Boolean {
        val now = systemClockWrapper.uptimeMillis()
        val isMoreThanSixtySecondsAgo =
            !(timestampLastRequest != null && now <= timestampLastRequest!! + 60000)
        Timber.d(
            "lastRequestMoreThanSixtySecondsAgo(lastRequest: " +
                timestampLastRequest + ", now: " + now + ") -> " + isMoreThanSixtySecondsAgo
        )
        return isMoreThanSixtySecondsAgo
    }

    /**
     * Requests a network from the [ConnectivityManager] for the given credentials.
     * Additionally adds the credentials as [WifiNetworkSuggestion] to the
     * [WifiManager]
     *
     * @param wifiCredentials The wifi credentials to be used
     */
    fun makeWifiNetworkRequestAndAddSuggestion(
        wifiCredentials: WifiCredentials,
        forceConnect: Boolean
    ) {
        // Holding the callback's monitor keeps the check, timestamp update, unregister and request
        // of concurrent callers from interleaving.
        synchronized(
            networkCallback
        ) {
            if (connectivityManager == null) {
                Timber.d("could not request network as ConnectivityManager is unavailable")
                return
            }
            if (!isAllowedToConnect(forceConnect)) {
                Timber.d(
                    "Do not establish connection to " + wifiCredentials +
                        ", as the required duration since the last request is not passed"
                )
                return
            }
            // Stamped before requesting, so a request that then throws still starts the 60 second
            // window.
            timestampLastRequest = systemClockWrapper.uptimeMillis()
            // ConnectivityManager rejects a callback that is already registered, so the earlier
            // registration is removed before the same object is reused.
            if (isRegistered) {
                connectivityManager.unregisterNetworkCallback(networkCallback)
                isRegistered = false
            }
            val networkRequest = networkRequestFactory
                .getNetworkRequestForCredentials(wifiCredentials, wifiManager.is5GHzBandSupported())
            try {
                connectivityManager.requestNetwork(networkRequest, networkCallback)
                isRegistered = true
            } catch (e: RuntimeException) {
                Timber.e(e, "makeWifiNetworkRequestAndAddSuggestion(%s) Exception while requesting Network", wifiCredentials)
            }
            addSuggestion(wifiCredentials)
            Timber.d("Network requested (%s)", wifiCredentials.ssid)
        }
    }

    /**
     * Removes the [WifiNetworkSuggestion] from the [WifiManager]
     * as we do not need it anymore.
     *
     * @param wifiCredentials The credentials for which we want to remove the suggestion
     */
    fun removeSuggestedWifi(wifiCredentials: WifiCredentials) {
        val suggestionList = createSuggestionList(wifiCredentials)
        wifiManager.removeNetworkSuggestions(suggestionList)
    }

    /**
     * Class which notifies the [WifiNetworkFetcher] as soon
     * as a network becomes available or is lost.
     *
     * @property wifiNetworkFetcher the underlying wifiNetworkFetcher which should be notified
     */
    private class NotifyingNetworkCallback(
        private val wifiNetworkFetcher: WifiNetworkFetcher
    ) :
        ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            Timber.d("onAvailable(%s)", network)
            // onAvailable and onLost make the same call, so the fetcher is not told which network
            // changed or how.
            wifiNetworkFetcher.notifyAboutConnectedAndDisconnectedNetworks()
        }

        override fun onLost(network: Network) {
            Timber.d("onLost(%s)", network)
            wifiNetworkFetcher.notifyAboutConnectedAndDisconnectedNetworks()
        }

        override fun onUnavailable() {
            Timber.d("onUnavailable()")
        }
    }

    /**
     * Just a dummy which is used in case there is no wifiNetworkFetcher
     */
    private class DummyNetworkCallback : ConnectivityManager.NetworkCallback()
}

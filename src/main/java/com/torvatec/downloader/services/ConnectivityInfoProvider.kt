/*
 * Decides whether a validated network may be used, where a metered network counts only when
 * cellular use is allowed. Before monitoring starts, isConnected queries ConnectivityManager on
 * every read. After startMonitoring it returns a cached flag that the registered callback
 * refreshes through updateConnection. That method notifies the AclConnectionListener on every
 * update and the NetworkRestrictionListener only when the flag changes. stopMonitoring drops both
 * listeners and unregisters the callback.
 */
package com.torvatec.downloader.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import org.slf4j.Logger
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ConnectivityInfoProvider(private val context: Context, private val logger: Logger) {
    private val isMonitoring = AtomicBoolean(false)
    private var allowCellular: Boolean = false
    private var changeListener: NetworkRestrictionListener? = null
    private var updateListener: AclConnectionListener? = null

    @Volatile
    private var networkConnection: Boolean = false

    private val connectivityManager: ConnectivityManager
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * A missing capabilities object or an active network without VALIDATED both count as no
     * internet.
     */
    private val hasInternetCapability: Boolean
        get() {
            logger.debug("ConnectivityInfoProvider: activeNetwork=${connectivityManager.activeNetwork}")
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }

    private val isMetered: Boolean
        get() = connectivityManager.isActiveNetworkMetered

    /**
     * For example, a validated metered network gives false while allowCellular is false and true
     * once it is set.
     */
    val isAvailable: Boolean
        get() = hasInternetCapability && (allowCellular || !isMetered)

    val isConnected: Boolean
        get() = if (isMonitoring.get()) networkConnection else isAvailable

    @Synchronized
    private fun updateConnection(connectionOpen: Boolean) {
        updateListener?.onAclConnected()
        if (connectionOpen != networkConnection) {
            logger.info("ConnectivityInfoProvider: networkConnection changed to $connectionOpen")
            networkConnection = connectionOpen
            changeListener?.onNetworkRestrictionChanged(connectionOpen)
        }
    }

    /**
     * Changes only the flag read by isAvailable and onAvailable. The registered request's Wi-Fi
     * filter is rebuilt only by startMonitoring with a different value.
     */
    fun setAllowCellular(value: Boolean) {
        allowCellular = value
    }

    fun startMonitoring(
        allowCellular: Boolean,
        onConnectionChangedListener: NetworkRestrictionListener,
        onConnectionUpdatedListener: AclConnectionListener,
    ) {
        // Stopping first when the flag differs lets the getAndSet below succeed, so the request is
        // registered again with the new transport filter.
        if (this.allowCellular != allowCellular) stopMonitoring()
        // A repeated start with the same flag returns here and keeps the listeners from the first
        // call.
        if (isMonitoring.getAndSet(true)) return

        logger.info("ConnectivityInfoProvider: startMonitoring, allowCellular=$allowCellular")
        this.changeListener = onConnectionChangedListener
        this.updateListener = onConnectionUpdatedListener
        this.allowCellular = allowCellular
        // Seeds the cache so isConnected has a value before the first callback arrives.
        networkConnection = isAvailable
        val requestBuilder =
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Without cellular, only Wi-Fi transport matches the request.
        if (!allowCellular) requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)

        connectivityManager.registerNetworkCallback(requestBuilder.build(), networkCallback)
    }

    fun stopMonitoring() {
        if (!isMonitoring.getAndSet(false)) return

        logger.info("ConnectivityInfoProvider: stopMonitoring")
        changeListener = null
        updateListener = null
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            logger.debug("ConnectivityInfoProvider: onAvailable $network")
            val nc = connectivityManager.getNetworkCapabilities(network)
            var usable = true
            if (nc == null) {
                logger.debug("ConnectivityInfoProvider: networkCapabilities==null")
            } else {
                // A network lacking NOT_METERED is treated as metered, whatever its transport.
                val wifiIsMetered = !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                logger.debug("ConnectivityInfoProvider: wifiIsMetered: $wifiIsMetered")
                usable = allowCellular || !wifiIsMetered
            }
            // Metered networks are refused unless cellular is allowed.
            updateConnection(usable)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Loss of the active network is re-evaluated after one second, so a handover to
            // another usable network is not reported as a drop.
            if (network == connectivityManager.activeNetwork) {
                // Losing the active network is rechecked after a delay before it is reported
                val deferredNotifyLoss = Executors.newSingleThreadScheduledExecutor()
                deferredNotifyLoss.schedule(
                    {
                        logger.debug("ConnectivityInfoProvider: onLost after delay $network")
                        updateConnection(isAvailable)
                    }, 1, TimeUnit.SECONDS
                )
                // shutdown still runs the delayed task already scheduled and then lets the
                // executor's thread end.
                deferredNotifyLoss.shutdown()
            } else {
                logger.debug("ConnectivityInfoProvider: onLost $network")
                // Losing a non-active network re-evaluates availability at once.
                updateConnection(isAvailable)
            }
        }

        override fun onUnavailable() {
            super.onUnavailable()
            logger.debug("ConnectivityInfoProvider: onUnavailable")
            // No matching network is reported as not connected.
            updateConnection(false)
        }
    }
}

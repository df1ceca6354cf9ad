/*
 * Relays NSD discovery callbacks to the listener given at construction, logging each one. The
 * class is abstract, so a subclass must be created before it can be registered with NsdManager.
 */
package discovery

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import timber.log.Timber

/**
 * Forwards found and lost services from NSD discovery to a [NsdServiceListener] and logs failures.
 */
abstract class NsdDiscoveryForwarder(
    private val listener: NsdServiceListener
) : NsdManager.DiscoveryListener {
    override fun onServiceFound(service: NsdServiceInfo) {
        Timber.d("EVO: onServiceFound: $service")
        listener.onServiceFound(service)
    }

    override fun onServiceLost(service: NsdServiceInfo) {
        Timber.e("EVO: onServiceLost: $service")
        listener.onServiceLost(service)
    }

    /**
     * Start and stop failures are only logged and never reach the listener, which cannot tell them
     * apart from a discovery that finds nothing.
     */
    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        Timber.e("EVO: onStartDiscoveryFailed serviceType: $serviceType, errorCode: $errorCode")
    }

    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        Timber.e("EVO: onStopDiscoveryFailed serviceType: $serviceType, errorCode:$errorCode")
    }
}

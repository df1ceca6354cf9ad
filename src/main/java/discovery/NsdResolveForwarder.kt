/*
 * Relays NSD resolve results: a resolved service goes to the listener given at construction, while
 * a failed resolve is only logged with its error code, so the listener receives nothing for it.
 */
package discovery

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import timber.log.Timber

/**
 * Forwards resolved services from NSD to a [NsdServiceListener] and logs resolve failures.
 */
class NsdResolveForwarder(
    private val listener: NsdServiceListener
) : NsdManager.ResolveListener {
    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        Timber.e("EVO: Resolve failed: serviceInfo: $serviceInfo, errorCode: $errorCode")
    }

    override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
        Timber.d("EVO: Resolve Succeeded. $serviceInfo")
        listener.onServiceResolved(serviceInfo)
    }
}

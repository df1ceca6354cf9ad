/*
 * Callbacks for NSD services found, lost and resolved, implemented by LegacyNsdDiscovery.
 */
package discovery

import android.net.nsd.NsdServiceInfo

interface NsdServiceListener {

    fun onServiceFound(service: NsdServiceInfo)

    fun onServiceLost(service: NsdServiceInfo)

    fun onServiceResolved(service: NsdServiceInfo)
}

/*
 * Turns discovery data into a connection Endpoint. An InetAddressSelector picks one of the
 * discovered host addresses, and its host name is paired with the discovered port and network. The
 * result is null when no address is selected.
 */
package app.raltedex

import app.discovery.InetAddressSelector
import di.ServiceLocator
import sdipcore.SdipCoreDiscoveryData
import timber.log.Timber

class SdipCoreEndpointResolver(
    private val sdipCoreInetAddressChooser: InetAddressSelector
) {

    constructor(dependencyContainer: ServiceLocator) : this(dependencyContainer.resolve(InetAddressSelector::class.java))

    private fun resolveHostName(sdipCoreDiscoveryData: SdipCoreDiscoveryData): String? {
        // Null whenever selectAddress returns null.
        val hostName = sdipCoreInetAddressChooser.selectAddress(sdipCoreDiscoveryData.hostAddresses)?.hostName
        return hostName
    }

    fun resolveEndpoint(sdipCoreDiscoveryData: SdipCoreDiscoveryData): Endpoint? {
        Timber.d("EVO: Try to resolve hostName from SdipCoreDiscoveryData $sdipCoreDiscoveryData")

        val hostname = resolveHostName(sdipCoreDiscoveryData)
        // A null host name means no Endpoint at all; port and network are not checked.
        val wifiEndpoint = if (hostname == null) {
            Timber.d("EVO: No WiFi Endpoint available. HostName is null.")
            null
        } else {
            val localWifiEndpoint = Endpoint(hostname, sdipCoreDiscoveryData.port, sdipCoreDiscoveryData.network)
            Timber.d("EVO: WiFi Endpoint available: $localWifiEndpoint")
            localWifiEndpoint
        }
        return wifiEndpoint
    }

}

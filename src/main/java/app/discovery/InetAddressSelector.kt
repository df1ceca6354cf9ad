/*
 * Chooses one address from a resolved list: any IPv4 address wins, and only when there is none
 * does it fall back to an IPv6 address whose host name is not an IP literal, logging an error when
 * neither exists.
 */
package app.discovery

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import network.isIpAddress
import timber.log.Timber

class InetAddressSelector {
    /**
     * True when the host name string is itself an IP address, so callers negate it to keep only
     * IPv6 entries that carry a real name.
     */
    private fun isNamedHost(address: Inet6Address): Boolean = address.hostName.isIpAddress()

    // Picks the first IPv6 address whose host name is not itself an IP address.
    private fun findIpv6Fallback(inetAddresses: List<InetAddress>): InetAddress? {
        val ipv6Fallback = inetAddresses.find { address ->
            when (address) {
                is Inet4Address -> false
                is Inet6Address -> isNamedHost(address).not()
                else -> false
            }
        }
        if (ipv6Fallback == null) {
            Timber.e(
                """EVO: $inetAddresses does not contain a IPV6 where the hostname is not a IP.
                We have no possibility to connect to SDIP core via GRPC due
                to https://github.com/grpc/grpc-java/issues/11492""",
            )
        }
        return ipv6Fallback
    }

    fun selectAddress(inetAddresses: List<InetAddress>): InetAddress? = inetAddresses.find { it is Inet4Address } ?: findIpv6Fallback(inetAddresses)
}

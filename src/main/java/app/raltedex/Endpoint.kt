/*
 * Host name, port and optional Android Network identifying one reachable service address.
 */
package app.raltedex

import android.net.Network

data class Endpoint(
    val hostName: String,
    val port: Int,
    val network: Network?
)

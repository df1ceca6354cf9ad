/*
 * Holds the string keys used in event extras maps; NETWORK carries the chosen Network.
 */
package com.sysalio.connected.sdk.connectivity.internal.wifi.network.connectionstate

class WifiStateMachineEventExtras {
    companion object {
        const val SSID = "EXTRA_SSID"
        const val NETWORK = "EXTRA_NETWORK"
    }
}

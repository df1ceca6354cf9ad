package app.wifi

import android.net.Network
import wifi.WifiCredentials2

/**
 * A Network requester that can connect to a WPA Wifi Network.
 */
interface WifiNetworkRequester {
    /**
     * Suspends until a network matching the credentials is available.
     */
    suspend fun requestNetwork2(wifiCredentials: WifiCredentials2): Network
}

/*
 * Builds a Wi-Fi network request for a given specifier and needs API 29. The internet capability
 * is removed so the request can also match a Wi-Fi network that gives no internet access.
 */
package connectivity

import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import androidx.annotation.RequiresApi

class NetworkRequestFactory2 {
    @RequiresApi(Build.VERSION_CODES.Q)
    fun createNetworkRequest(specifier: WifiNetworkSpecifier): NetworkRequest {
        // NetworkRequest.Builder includes the internet capability by default, and removeCapability
        // clears it.
        return NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier)
            .build()
    }
}

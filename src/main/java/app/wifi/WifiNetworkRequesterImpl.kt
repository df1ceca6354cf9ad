package app.wifi

import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.os.Build
import androidx.annotation.RequiresApi
import connectivity.NetworkRequestFactory2
import connectivity.WifiSpecifierFactory
import di.ServiceLocator
import app.weldania.wifi.resumeSafely
import app.weldania.wifi.resumeWithExceptionSafely
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import wifi.WifiCredentials2
import timber.log.Timber.Forest.d

/**
 * A Network requester that can connect to a WPA Wifi Network.
 */
@RequiresApi(Build.VERSION_CODES.Q)
class WifiNetworkRequesterImpl(
    private val connectivityManager: ConnectivityManager,
    private val networkSpecifierBuilder: WifiSpecifierFactory,
    private val wifiNetworkRequestBuilder: NetworkRequestFactory2,
) : WifiNetworkRequester {

    /** A secondary constructor for this class when using the DI Container. */
    constructor(diContainer: ServiceLocator) : this(
        connectivityManager = diContainer.resolve(ConnectivityManager::class.java),
        networkSpecifierBuilder = WifiSpecifierFactory(),
        wifiNetworkRequestBuilder = NetworkRequestFactory2(),
    )

    /**
     * The class needs Q but this method needs TIRAMISU, so callers must check the SDK level first.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override suspend fun requestNetwork2(wifiCredentials: WifiCredentials2): Network = suspendCancellableCoroutine { continuation ->

        // Create the connectivity requester
        val networkSpecifier = networkSpecifierBuilder.createWifiSpecifier(
            ssid = wifiCredentials.ssid,
            wpa2Key = wifiCredentials.passphrase
        )
        val request = wifiNetworkRequestBuilder.createNetworkRequest(networkSpecifier)
        // Each call gets its own callback, tied to this call's continuation.
        val networkCallback = WifiNetworkCallback(continuation)

        // If the coroutine is canceled, stop the requests.
        continuation.invokeOnCancellation {
            d("EVO: Continuation was cancelled, removing network request")
            // Cancelling stops the system request. A callback already removed by onLost only logs
            // a warning.
            unregisterNetworkCallback(connectivityManager, networkCallback)
        }

        // and let's begin for real:
        connectivityManager.requestNetwork(request, networkCallback)
    }


    /**
     * Callback for the WiFi requests. Will resume the continuation depending on network
     * availability.
     *
     * @property continuation The continuation to resume when successful/unsuccessful.
     */
    private inner class WifiNetworkCallback(
        private val continuation: CancellableContinuation<Network>
    ) :
        NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // The callback stays registered after success and is removed only on onLost or
            // cancellation.
            continuation.resumeSafely(network)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Losing the network ends the request without resuming the continuation again.
            unregisterNetworkCallback(connectivityManager, this)
        }

        override fun onUnavailable() {
            super.onUnavailable()
            // Fails the suspended call with NetworkUnavailableException.
            continuation.resumeWithExceptionSafely(NetworkUnavailableException())
        }
    }
}

/*
 * Wraps the system WifiManager, looked up once at construction, to report whether Wi-Fi is on and
 * to hold a multicast lock between acquire and release calls. If the WifiManager is missing,
 * acquire and release only log, and isWifiEnabled returns false.
 */
package app.wifi

import android.content.Context
import android.net.wifi.WifiManager
import di.ServiceLocator
import timber.log.Timber.Forest.d
import timber.log.Timber.Forest.e

/**
 * Adapter over the OS [WifiManager].
 */
internal class WifiManagerAdapterImpl(context: Context) : WifiManagerAdapter {

    private val wifiManager: WifiManager? =
        context.getSystemService(WifiManager::class.java)
            .also { e("EVO: WifiManager fetched from OS is  ${if (it == null) "null" else "not null"}") }

    private var multicastLock: WifiManager.MulticastLock? = null


    override fun acquireMulticastLock() {
        if (wifiManager != null) {
            d("EVO: acquire MulticastLock")
            // Each call creates a new reference-counted lock and stores it, replacing any earlier
            // reference.
            multicastLock = wifiManager.createMulticastLock(MULTICAST_LOCK_TAG)
                .also {
                    it.setReferenceCounted(true)
                    it.acquire()
                }
        } else {
            d("EVO: can't acquire MulticastLock, WifiManager is null")
        }
    }

    override fun releaseMulticastLock() {
        d("EVO: trying to release MulticastLock")
        // Releases the lock only if it is held, and releases it once, then drops the reference so
        // the next acquire starts with a fresh lock.
        if (wifiManager != null && multicastLock?.isHeld == true) {
            multicastLock?.release()
            multicastLock = null
            d("EVO: MulticastLock released")
        } else {
            d("EVO: MulticastLock was null or not held when trying to release.")
        }
    }


    /**
     * A secondary constructor for this class when using the DI Container.
     */
    constructor(diContainer: ServiceLocator) : this(
        context = diContainer.resolve(Context::class.java)
    )

    override fun isWifiEnabled(): Boolean = wifiManager?.isWifiEnabled == true


    companion object {
        private const val MULTICAST_LOCK_TAG = "CCEvoNsdMulticastLock"
    }
}

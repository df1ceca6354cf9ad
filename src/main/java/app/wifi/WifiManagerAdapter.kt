package app.wifi

/**
 * An abstraction over the Wifi functions of the OS WifiManager.
 */
interface WifiManagerAdapter {
    /**
     * Callers are expected to pair each acquire with a release.
     */
    fun acquireMulticastLock()
    fun releaseMulticastLock()
    fun isWifiEnabled(): Boolean
}

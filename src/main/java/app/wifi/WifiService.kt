package app.wifi

/**
 * The phone's Wi-Fi: whether it is on, connected, and to which network.
 */
interface WifiService {
    fun isWifiEnabled(): Boolean

    fun isWifiConnected(): Boolean

    /** The SSID of the connected network, or null when there is none or it may not be read. */
    fun getWifiSsid(): String?
}

/*
 * Pairs a Wi-Fi connection status with credentials, which default to null.
 */
package wifi

data class ConnectToWifi(
    val wifiCredentials: WifiCredentials? = null,
    val status: ConnectionStatus,
) {
    override fun toString(): String {
        return "ConnectToWifi(wifiCredentials=$wifiCredentials, status=$status)"
    }
}

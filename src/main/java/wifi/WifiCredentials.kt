/*
 * Network name and passphrase, also reachable under the WifiCredentials2 alias.
 */
package wifi

typealias WifiCredentials2 = WifiCredentials

data class WifiCredentials(val ssid: String, val passphrase: String) {
    override fun toString(): String {
        return "WifiCredentials(ssid=$ssid, passphrase=$passphrase)"
    }
}

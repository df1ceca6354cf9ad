/*
 * Exposes the Wi-Fi credentials of the current pairing, or null, as a StateFlow.
 */
package pairing2

import kotlinx.coroutines.flow.StateFlow
import wifi.WifiCredentials2

interface WifiCredentialsSource {
    fun credentialsFlow(): StateFlow<WifiCredentials2?>
}

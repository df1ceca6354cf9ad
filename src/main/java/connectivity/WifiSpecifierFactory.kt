/*
 * Builds a Wi-Fi network specifier for one SSID secured with a WPA2 passphrase and needs API 29;
 * createNetworkRequest in NetworkRequestFactory2 takes this type.
 */
package connectivity

import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import androidx.annotation.RequiresApi

class WifiSpecifierFactory {
    @RequiresApi(Build.VERSION_CODES.Q)
    fun createWifiSpecifier(ssid: String, wpa2Key: String): WifiNetworkSpecifier {
        return WifiNetworkSpecifier.Builder()
            .setSsid(ssid)
            .setWpa2Passphrase(wpa2Key)
            .build()
    }
}

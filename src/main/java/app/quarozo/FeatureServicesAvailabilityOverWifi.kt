/*
 * Bundles an availability state with optional Wi-Fi credentials, null by default, and a nullable
 * VIN.
 */
package app.quarozo

import wifi.WifiCredentials2

data class FeatureServicesAvailabilityOverWifi(
    val wifiCredentials: WifiCredentials2? = null,
    val availability: FeatureAvailability,
    val vin: String?
)

package app.quarozo

import wifi.WifiCredentials2

data class FeatureServicesAvailabilityOverWifi(
    val wifiCredentials: WifiCredentials2? = null,
    val status: FeatureAvailability,
    val vin: String?
)

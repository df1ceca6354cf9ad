/*
 * Radio technologies returned by getWirelessCapabilities, plus an UNKNOWN value.
 */
package app.evreza.model

enum class WirelessTechnology {
    NFC,
    BLE,
    UWB,
    UNKNOWN
}

/*
 * Holds the fields decoded from a six-byte advertisement payload and its service data UUID, and
 * renders them as multi-line text with the hashed identifier shown in hex.
 */
package ble.discovery

import app.weldania.wifi.bytesToHexString
import kotlin.text.trimIndent

data class AdvertisementMessage(
    val pairable: Boolean,
    private val version: Byte,
    val hashedHeadUnitIdentifier: List<Byte>,
    val salt: UShort,
    val psm: Byte
) {
    override fun toString(): String =
        """
        Pairable: $pairable
        Version: $version
        Hashed HeadUnit Identifier: ${hashedHeadUnitIdentifier.bytesToHexString()}
        Salt: $salt
        PSM: $psm
    """.trimIndent()
}

/*
 * Carries a head unit ID and a VIN, compared by value.
 */
package app.quarozo

data class ExtendedPairingInformation(
    val headUnitId: String,
    val vin: String
)

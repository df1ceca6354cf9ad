/*
 * Pairs a pairing state with a VIN that may be null.
 */
package app.quarozo

data class QuaroZoState(
    val state: PairingState,
    val vin: String?,
)

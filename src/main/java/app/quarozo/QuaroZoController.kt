package app.quarozo

import p50.m0_2

interface QuaroZoController {
    /**
     * isPaired and setVin accept a null VIN; observed pairing state also allows null.
     */
    fun isPaired(vin: String?): Boolean
    fun startPairing()
    fun cancelPairing()
    fun setVin(vin: String?)
    fun observeEnabled(): m0_2<Boolean>
    fun observePairingState(): m0_2<QuaroZoState>
}

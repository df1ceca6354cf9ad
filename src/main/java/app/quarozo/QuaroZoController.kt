package app.quarozo

import kotlinx.coroutines.flow.StateFlow

interface QuaroZoController {
    /**
     * Pairing state and availability are observed as StateFlows, so a new collector gets the
     * current value at once.
     */
    fun isPaired(vin: String): Boolean
    fun deletePairedVehicles()
    fun initPairingWithMostSuitablePairableVehicle()
    fun initPairingWithTargetedVehicle(vin: String)
    fun observeEnabled(): StateFlow<Boolean>
    fun observePairingState(): StateFlow<QuaroZoState>
}

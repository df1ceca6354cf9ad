/*
 * Contract for pairing with a vehicle. State flows expose a consent state, Wi-Fi credentials and a
 * vehicle identification, and another flow streams lists of extension info. The suspending pair
 * call reports its outcome through three callbacks instead of a return value.
 */
package pairing4

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import pairing.VehicleUserConsentState
import pairingmodel.ExtensionInfo
import pairingmodel.VehicleIdentification
import wifi.WifiCredentials2

interface PairingService2 {
    val pairingStatusFlow: StateFlow<VehicleUserConsentState>
    val headUnitInfoFlow: StateFlow<WifiCredentials2>
    val connectionStateFlow: StateFlow<VehicleIdentification>
    suspend fun pair(
        token: String,
        certChain: String,
        isManualConnectionAttempt: Boolean,
        onPairingSuccessfulResult: (PairingSuccessfulResult) -> Unit,
        onPairingFailedResult: (PairingFailedResult) -> Unit,
        onPairingEndedResult: (PairingEndedResult) -> Unit
    )

    val pairedVehiclesFlow: Flow<List<ExtensionInfo>>
    fun cancelPairing()
}

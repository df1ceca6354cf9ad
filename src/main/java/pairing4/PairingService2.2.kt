package pairing4

import vehicle.ExtensionInfo
import vehicle.VehicleIdentification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import pairing.VehicleUserConsentState
import wifi.WifiCredentials2

/**
 * Apart from pairedVehiclesFlow, each state is a StateFlow, so callers can read its latest value
 * at any time. pairedVehiclesFlow is a plain Flow and offers no current value, only emissions
 * after subscription.
 */
interface PairingService2 {
    /**
     * Flow of pairing status, initial value shall be consent UNKNOWN
     */
    val pairingStatusFlow: StateFlow<VehicleUserConsentState>


    /**
     * Flow emitting updates for headUnit SSID, informs about connection params
     */
    val headUnitInfoFlow: StateFlow<WifiCredentials2?>


    /**
     * Flow emitting information related to the status of the connection between the handheld device and the vehicle.
     */
    val connectionStateFlow: StateFlow<VehicleIdentification?>


    /**
     * Initiate pairing process between vehicle & companion
     *
     * @param appId appId
     * @param appKey appKey
     * @param reset reset flag passed on to the pairing request
     * @param onPairingSuccessful function called when pairing is done successfully
     * @param onPairingFailed function called when pairing fails, with the failure reason
     * @param onPairingError function called when an error occurs during pairing
     */
    suspend fun pair(
        appId: String,
        appKey: String,
        reset: Boolean,
        onPairingSuccessful: (result: PairingSuccessfulResult) -> Unit,
        onPairingFailed: (reason: PairingFailedResult) -> Unit,
        onPairingError: (exception: PairingEndedResult) -> Unit
    )

    /***
     * List[ExtensionInfo] of paired vehicle units (supported services)
     */
    val pairedVehiclesFlow: Flow<List<ExtensionInfo>>


    /**
     * Cancel current pairing process
     */
    fun cancelPairing()
}

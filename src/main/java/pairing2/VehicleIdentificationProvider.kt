/*
 * Derives the identification of the connected vehicle from a Wi-Fi pairing provider and a BLE
 * pairing provider. Each provider's pairings are switched to the current service's connection
 * state flow, or to a single null when the pairing has no service. The two streams are combined
 * into one StateFlow that prefers the Wi-Fi value.
 */
package pairing2

import app.raltedex.WifiAutomaticPairingService
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import pairing3.PairingProvider
import session.SessionStore
import timber.log.Timber
import vehicle.VehicleIdentification

class VehicleIdentificationProvider(
    private val ralteDexServiceProvider: PairingProvider,
    private val blePairingServiceProvider: PairingProvider,
    private val deprioritizedDispatcher: CoroutineDispatcher,
) : VehicleIdentificationSource {
    /**
     * Both providers come from the service locator, and sharing runs on Dispatchers.Default.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(WifiAutomaticPairingService::class.java),
        dependencyContainer.resolve(SessionStore::class.java),
        Dispatchers.Default,
    )

    private fun pairingIdentityFlow(pairingProvider: PairingProvider, logTag: String): Flow<VehicleIdentification?> = pairingProvider.pairingFlow.flatMapLatest { pairing ->
        Timber.d(
            "EVO: $logTag: VehicleIdentification received new Pairing ${pairing.service}"
        )
        pairing.service?.connectionStateFlow ?: flow {
            emit(null)
        }
    }

    /**
     * combine emits only after both streams have emitted at least once, and until then the value
     * is null. When the Wi-Fi value is null and BLE has a value, the BLE identification is used.
     * Every call builds a new pipeline and scope.
     */
    override fun identificationFlow(): StateFlow<VehicleIdentification?> = combine(
        pairingIdentityFlow(ralteDexServiceProvider, "WifiFlow"),
        pairingIdentityFlow(blePairingServiceProvider, "BleFlow"),
    ) { wifiId, bleId ->
        Timber.d("EVO: VehicleIdentification Wi-Fi: $wifiId and BLE: $bleId")
        wifiId ?: bleId
    }.stateIn(
        CoroutineScope(deprioritizedDispatcher),
        SharingStarted.WhileSubscribed(),
        null
    )
}

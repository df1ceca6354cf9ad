/*
 * Turns the pairings from a Wi-Fi provider and a BLE provider into one stream of vehicle user
 * consent states. Each provider's pairings are switched to the current service's status flow, then
 * passed through resolveConsent in a scan, so a drop to UNKNOWN after a known state shows as
 * GENERIC_ERROR. The two resulting streams are merged with no priority and held in a StateFlow
 * seeded with UNKNOWN and no head unit.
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
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn
import pairing.ConsentState
import pairing.VehicleUserConsentState
import pairing3.PairingProvider
import session.SessionStore
import timber.log.Timber

/**
 * Provides the vehicle user consent state reported by the services of the Wi-Fi and BLE pairings.
 */
class UserConsentStateProvider(
    private val ralteDexServiceProvider: PairingProvider,
    private val blePairingServiceProvider: PairingProvider,
    private val deprioritizedDispatcher: CoroutineDispatcher,
) : UserConsentStateSource {
    /**
     * The service locator must return PairingProvider instances for both types, and sharing runs
     * on Dispatchers.Default.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(WifiAutomaticPairingService::class.java),
        dependencyContainer.resolve(SessionStore::class.java),
        Dispatchers.Default,
    )

    // An UNKNOWN state that follows a determined state (neither UNKNOWN nor GENERIC_ERROR) is reported as
    // GENERIC_ERROR for the previous head unit; any other state is passed along.
    private fun resolveConsent(previousVehicleUserConsent: VehicleUserConsentState, currentVehicleUserConsent: VehicleUserConsentState): VehicleUserConsentState {
        return when {
            currentVehicleUserConsent.state == ConsentState.UNKNOWN && previousVehicleUserConsent.state != ConsentState.GENERIC_ERROR && previousVehicleUserConsent.state != ConsentState.UNKNOWN -> {
                // The head unit id is taken from the previous state because the current UNKNOWN
                // may carry none; the UNKNOWN emitted for a pairing without a service has a null
                // id.
                VehicleUserConsentState(ConsentState.GENERIC_ERROR, previousVehicleUserConsent.headUnitId)
            }
            else -> {
                currentVehicleUserConsent
            }
        }
    }

    /**
     * flatMapLatest drops the old service's status flow when a new pairing arrives, and a pairing
     * with no service yields one UNKNOWN state.
     */
    private fun pairingConsentFlow(pairingProvider: PairingProvider, logTag: String): Flow<VehicleUserConsentState> =
        pairingProvider.pairingFlow.flatMapLatest { pairing ->
            Timber.d("EVO: $logTag: UserConsentStateProvider received new Pairing ${pairing.service}")
            pairing.service?.pairingStatusFlow ?: flow {
                emit(VehicleUserConsentState(ConsentState.UNKNOWN, null))
            }
        }.onEach { state ->
            Timber.d("EVO: $logTag: new userConsentState:$state")
        }

    /**
     * scan feeds back its own result, so a known state followed by UNKNOWN and then UNKNOWN again
     * gives GENERIC_ERROR and then UNKNOWN. Each branch first emits its UNKNOWN seed, and
     * whichever branch emitted last sets the value. Every call builds a new pipeline and scope.
     */
    override fun consentStateFlow(): StateFlow<VehicleUserConsentState> = merge(
        pairingConsentFlow(ralteDexServiceProvider, "WifiFlow").scan(
            VehicleUserConsentState(ConsentState.UNKNOWN, null)
        ) { previous, current -> resolveConsent(previous, current) },
        pairingConsentFlow(blePairingServiceProvider, "BleFlow").scan(
            VehicleUserConsentState(ConsentState.UNKNOWN, null)
        ) { previous, current -> resolveConsent(previous, current) },
    ).stateIn(
        CoroutineScope(deprioritizedDispatcher),
        SharingStarted.WhileSubscribed(),
        VehicleUserConsentState(ConsentState.UNKNOWN, null)
    )
}

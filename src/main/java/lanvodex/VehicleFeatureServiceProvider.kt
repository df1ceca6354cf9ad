/*
 * Publishes the current vehicle's feature services as a StateFlow that is null unless a VIN is
 * known. Each pairing update selects the pairing service's connection-state flow, which is then
 * joined with the Wi-Fi feature services. A VehicleFeatureServices value is built only when that
 * state carries a VIN. The flow starts eagerly, so it is collected from construction on.
 */
package lanvodex

import app.quarozo.VehicleFeatureServices
import app.raltedex.WifiAutomaticPairingService
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber

class VehicleFeatureServiceProvider(
    private val wifiAutomaticPairingServiceProvider: WifiAutomaticPairingService,
    private val wifiFeatureServiceProvider: WifiFeatureServiceProvider,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Resolves the pairing and Wi-Fi providers from the locator and runs the shared flow on
     * Dispatchers.Default.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
            wifiAutomaticPairingServiceProvider = dependencyContainer.resolve(WifiAutomaticPairingService::class.java),
            wifiFeatureServiceProvider = dependencyContainer.resolve(WifiFeatureServiceProvider::class.java),
            dispatcher = Dispatchers.Default
    )

    /**
     * Built once as a StateFlow, started eagerly in its own scope on the dispatcher.
     */
    val featureServices: StateFlow<VehicleFeatureServices?>
        = wifiAutomaticPairingServiceProvider.pairingFlow
            .map {
                // With no pairing service, a single-value null flow makes the combined result
                // null. flatMapLatest drops the previous service's flow whenever pairing emits
                // again.
                it.service?.connectionStateFlow ?: flowOf(null).also {
                        Timber.d("EVO: pairing service is null, emit null VehicleFeatureServices")
                    }
            }
            .flatMapLatest { it }
            .combine(
                flow = wifiFeatureServiceProvider.featureServices
            ){ vehicleIdentification, featureServices ->
                vehicleIdentification?.vin?.let { VehicleFeatureServices(featureServices, it) }
            }
            .stateIn(
                scope = CoroutineScope(dispatcher),
                started = SharingStarted.Eagerly,
                initialValue = null
            )
}

/*
 * Turns the Wi-Fi pairing stream into a live list of feature services. Each pairing's
 * paired-vehicle extensions are parsed by the mapper, and the resulting list goes through the TCP
 * bridge manager's createTcpBridges, whose output is held in a StateFlow. Sharing starts eagerly
 * in a scope on the given dispatcher, so collection begins at construction and the first value is
 * an empty list.
 */
package lanvodex

import app.weldania.wifi.WifiExtensionsMapper
import app.quarozo.FeatureService
import app.raltedex.WifiAutomaticPairingService
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber

class WifiFeatureServiceProvider(
    private val wifiAutomaticPairingServiceProvider: WifiAutomaticPairingService,
    private val wifiExtensionsMapper: WifiExtensionsMapper,
    private val dispatcher: CoroutineDispatcher,
    private val featureServiceTcpToTcpBridgeHolder: TcpBridgeManager,
) {

    /**
     * Resolves the pairing service and mapper from the locator by inferred type, and runs
     * collection on Dispatchers.IO. It also builds a new TcpBridgeManager from the resolved
     * factory for each provider instance.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(),
        dependencyContainer.resolve(),
        Dispatchers.IO,
        dependencyContainer.resolve<TcpBridgeManagerFactory>().create(),
    )

    // The state flow is built once, when the provider is created.
    val featureServices: StateFlow<List<FeatureService>> =
        wifiAutomaticPairingServiceProvider.pairingFlow
            .map { pairing ->
                pairing.service?.let {
                    // Extensions the mapper turns into null are dropped. flatMapLatest cancels
                    // the flow from an earlier pairing when a new pairing arrives, so only the
                    // current pairing's lists are emitted.
                    it.pairedVehiclesFlow.map { extensions ->
                        extensions.mapNotNull { extension -> wifiExtensionsMapper.parseToFeatureService(extension) }
                    }
                } ?: run {
                    // A pairing without a service logs an error and switches to a one-value flow
                    // of an empty list. The state then becomes createTcpBridges of an empty list
                    // instead of keeping the earlier pairing's services.
                    Timber.e("EVO: pairing service is null, emit empty list")
                    flow<List<FeatureService>> {
                        emit(emptyList())
                    }
                }
            }
            .flatMapLatest { it }
            .map(featureServiceTcpToTcpBridgeHolder::createTcpBridges)
            .stateIn(
                CoroutineScope(dispatcher),
                SharingStarted.Eagerly,
                emptyList(),
            )

}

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
import kotlinx.coroutines.flow.flattenMerge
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
     * Each provider gets its own TcpBridgeManager from the factory.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(),
        dependencyContainer.resolve(),
        Dispatchers.IO,
        dependencyContainer.resolve<TcpBridgeManagerFactory>().create(),
    )

    // A new state flow is built on every access.
    val featureServices: StateFlow<List<FeatureService>>
        get() = wifiAutomaticPairingServiceProvider.pairingFlow
            .map { pairing ->
                pairing.service?.let {
                    // Extensions the mapper turns into null are dropped. flattenMerge collects
                    // inner flows concurrently, so a flow from an earlier pairing keeps emitting
                    // after a new pairing arrives, and its lists can interleave with later ones.
                    it.pairedVehiclesFlow.map { extensions ->
                        extensions.mapNotNull { extension -> wifiExtensionsMapper.parseToFeatureService(extension) }
                    }
                } ?: run {
                    Timber.e("EVO: pairing service is null, emit empty list")
                    // A missing service still emits one empty list, so createTcpBridges runs with
                    // no services.
                    flow<List<FeatureService>> {
                        emit(emptyList())
                    }
                }
            }
            .flattenMerge()
            .map(featureServiceTcpToTcpBridgeHolder::createTcpBridges)
            .stateIn(
                CoroutineScope(dispatcher),
                SharingStarted.Eagerly,
                emptyList(),
            )

}

package lanvodex

import android.net.Network
import app.discovery.DiscoveryController
import app.quarozo.FeatureService
import bridge.tcp.BridgeServerFactory
import di.ServiceLocator
import timber.log.Timber
import java.net.InetSocketAddress

/**
 * Keeps one bridge per remote feature service port and hands out local addresses that point at
 * those bridges.
 */
class TcpBridgeManager(
    private val sdipCoreDiscovery: DiscoveryController,
    private val tcpToTcpBridgeServerFactory: BridgeServerFactory
) {
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(DiscoveryController::class.java),
        dependencyContainer.resolve(BridgeServerFactory::class.java)
    )

    /**
     * Bridges are keyed by port only, so a second service on the same port reuses the first bridge
     * whatever its address.
     */
    private val bridges = HashMap<Int, BridgeWithPort>()   // maps port from remote feature service to bridge with localhost port
    /**
     * Guards bridges; every read and write of the map happens inside createTcpBridges.
     */
    private val lock = Any()
    private val localHost = "localhost"

    /** create bridges for feature services, remove stale bridges
     *
     * @param featureServices feature services (e.g from serviceDiscovery or pairingService) we want a bridge for, must not be null
     * @return feature services renewed contain bridge hostname and bridge local port
     */
    fun createTcpBridges(featureServices: List<FeatureService>): List<FeatureService> {
        synchronized(lock) {
            Timber.d("EVO: create tcpToTcpBridges for featureServices $featureServices")
            // A null network is only logged. Bridges are still created with it, and apply leaves
            // the value unchanged.
            val networkFun: Network? = sdipCoreDiscovery.observeDiscoveryData().value?.network.apply {
                if (this == null) Timber.e("EVO: sdipCoreDiscovery has not provided a network. ")
            }
            // Stale bridges are stopped before any new bridge is created.
            removeStaleBridges(featureServices)
            return createLocalFeatureServices(featureServices, networkFun)
        }
    }

    private fun removeStaleBridges(featureServices: List<FeatureService>) {
        // Remove Bridges who is not listed in featureServices
        val featureServicesPorts = featureServices.map { it.port }
        val staleBridges = bridges.filterNot { featureServicesPorts.contains(it.key) }
        Timber.d("EVO: going to stop bridges for no longer available feature service ports ${staleBridges.keys}")
        // filterNot returned a separate map, so removing entries from bridges inside this loop is
        // allowed.
        staleBridges.forEach { (port: Int, bridge: BridgeWithPort) ->
            bridge.bridge.stop()
            bridges.remove(port)
        }
    }

    private fun createLocalFeatureServices(
        featureServices: List<FeatureService>,
        network: Network?
    ): List<FeatureService> = featureServices.mapNotNull { featureService ->
        val existingBridge = bridges[featureService.port]
        // A reused bridge keeps the network it was created with, even if discovery now reports
        // another one.
        if (existingBridge != null) {
            Timber.d("EVO: bridge for feature service $featureService already exists")
        }

        // Create Bridge if not existing
        val newBridge = existingBridge ?: createBridge(featureService, network)

        // Replace port in featureServices by local port of bridge
        newBridge?.let {
            // A service whose bridge failed to start yields null and is dropped by mapNotNull.
            FeatureService(
                name = featureService.name,
                type = featureService.type,
                address = localHost,
                port = it.port
            )
        }
    }

    private fun createBridge(
        featureService: FeatureService,
        network: Network?
    ): BridgeWithPort? {

        Timber.d("EVO: going to create bridge for feature service port ${featureService.port}")
        val server = tcpToTcpBridgeServerFactory.createServer(
            remoteServerAddress =  InetSocketAddress(
                featureService.address,
                featureService.port
            ),
            network = network
        )

        // Nothing is stored if start throws, so the next call retries this service.
        return try {
            BridgeWithPort(
                bridge = server,
                port = server.start()
            ).also {
                // Registered only after start returns a port.
                bridges[featureService.port] = it
            }
        } catch (exception: Exception) {
            Timber.e(exception, "Unable to start bridge for $featureService")
            null
        }
    }
}

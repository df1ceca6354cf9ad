/*
 * Turns each discovery emission into a client for that head unit's SDIP core, shutting the
 * previous client down first. The latest client is shared as a StateFlow whose first value is
 * null.
 */
package app.raltedex

import app.discovery.DiscoveryController
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import sdip.service.SdipCoreClientFactory
import sdip.service.SdipCoreService

/**
 * The SDIP core service of the head unit found over Wi-Fi (mDNS): one client per discovered core,
 * null while none is found or its address cannot be used. A replaced service is shut down.
 */
class PreferenceStore(
    private val sdipCoreDiscovery: DiscoveryController,
    private val endpointResolver: SdipCoreEndpointResolver,
    private val clientFactory: SdipCoreClientFactory,
    dispatcher: CoroutineDispatcher,
) : SdipCoreServiceProvider {

    /**
     * Resolves the collaborators from the container and runs the mapping on Dispatchers.Default.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(DiscoveryController::class.java),
        dependencyContainer.resolve(SdipCoreEndpointResolver::class.java),
        dependencyContainer.resolve(SdipCoreClientFactory::class.java),
        Dispatchers.Default,
    )

    /**
     * Read and written only inside the map step, which the single stateIn collection runs one
     * emission at a time.
     */
    private var current: SdipCoreService? = null

    /**
     * SharingStarted.Lazily starts discovery at the first subscriber and keeps it running after
     * that. The scope created here is never cancelled.
     */
    private val sdipCoreServiceFlow: StateFlow<SdipCoreService?> = sdipCoreDiscovery.observeDiscoveryData()
        .map { data ->
            current?.shutdown()
            // Null discovery data and an endpoint that does not resolve both give null.
            // Subscribers then see no service, because the old one has already been shut down.
            current = data?.let { discoveryData ->
                endpointResolver.resolveEndpoint(discoveryData)?.let { endpoint ->
                    clientFactory.createClient(endpoint.hostName, endpoint.port, endpoint.network, discoveryData.headUnitId)
                        as SdipCoreService
                }
            }
            current
        }
        .stateIn(CoroutineScope(dispatcher), SharingStarted.Lazily, null)

    override fun getSdipCoreServiceFlow(): StateFlow<SdipCoreService?> = sdipCoreServiceFlow
}

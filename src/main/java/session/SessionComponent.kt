package session

import app.bluetooth.BleDeviceManager
import app.bluetooth.l2cap.BridgeStateEvent
import app.raltedex.SdipCoreServiceProvider
import di.ServiceLocator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import sdip.service.SdipCoreClientFactory
import sdip.service.SdipCoreService

/**
 * The SDIP core service of the head unit reached over Bluetooth: one client on the local end of
 * each established L2CAP bridge, null while no bridge is up. A replaced service is shut down.
 */
class SessionComponent(
    private val bleService: BleDeviceManager,
    private val clientFactory: SdipCoreClientFactory,
    dispatcher: CoroutineDispatcher,
) : SdipCoreServiceProvider {

    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(BleDeviceManager::class.java),
        dependencyContainer.resolve(SdipCoreClientFactory::class.java),
        Dispatchers.Default,
    )

    private var current: SdipCoreService? = null

    private val sdipCoreServiceFlow: StateFlow<SdipCoreService?> = bleService.observeEvents()
        .distinctUntilChanged()
        .map { event ->
            current?.shutdown()
            current = (event as? BridgeStateEvent.Established)?.connection?.let { bridge ->
                clientFactory.createClient(bridge.host, bridge.port, null, bridge.headUnitId) as SdipCoreService
            }
            current
        }
        .stateIn(CoroutineScope(dispatcher), SharingStarted.Lazily, null)

    override fun getSdipCoreServiceFlow(): StateFlow<SdipCoreService?> = sdipCoreServiceFlow
}

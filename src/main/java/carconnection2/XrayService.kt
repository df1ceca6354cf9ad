/*
 * Implements VehicleDataSource by turning BLE bridge events and discovery data into hot
 * StateFlows. Each of the three derived flows is built lazily on first request. Each one wraps
 * either a small Flow adapter or a combine with the discovery controller's isStarted flag. It is
 * then shared through stateIn on a new scope over the injected dispatcher. Repeated calls to one
 * observe method return the same StateFlow, while the device list is passed straight through from
 * the device source.
 */
package carconnection2

import app.bluetooth.BleDeviceManager
import app.bluetooth.ConnectableBleDevice
import app.bluetooth.ConnectableDeviceSource
import app.bluetooth.l2cap.BridgeStateEvent
import app.discovery.DiscoveryController
import app.quarozo.VehicleDataSource
import di.ServiceLocator
import sdipcore.SdipCoreDiscoveryData
import app.weldania.SdipInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class XrayService(
    private val bleService: BleDeviceManager,
    private val connectableBleDeviceProvider: ConnectableDeviceSource,
    private val sdipCoreDiscovery: DiscoveryController,
    private val dispatcher: CoroutineDispatcher,
) : VehicleDataSource {

    /**
     * Resolves the three collaborators from the service locator and fixes the dispatcher to
     * Dispatchers.Default.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(BleDeviceManager::class.java),
        dependencyContainer.resolve(ConnectableDeviceSource::class.java),
        dependencyContainer.resolve(DiscoveryController::class.java),
        Dispatchers.Default
    )

    // Emits whether discovery data is currently present
    private class WifiPresenceFlow(private val source: Flow<SdipCoreDiscoveryData?>) :
        Flow<Boolean> {
        // Emits one Boolean per upstream value, so consecutive non-null values repeat true, but
        // stateIn later drops values equal to the current one.
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect { data ->
                val isWifiPresent = data != null
                collector.emit(isWifiPresent)
            }
        }
    }

    /**
     * The when has no else, so it compiles only because BridgeStateEvent is sealed and these three
     * cases cover it.
     */
    private class ConnectionStateFlow(private val source: Flow<BridgeStateEvent>) :
        Flow<ConnectionState> {
        override suspend fun collect(collector: FlowCollector<ConnectionState>) {
            source.collect { event ->
                collector.emit(
                    when (event) {
                        is BridgeStateEvent.Established -> ConnectionState.CONNECTED
                        is BridgeStateEvent.Connecting -> ConnectionState.IN_CREATION
                        is BridgeStateEvent.Failure -> ConnectionState.DISCONNECTED
                    }
                )
            }
        }
    }

    /**
     * Built on the first observeVehicleSettings call; it reads DISCONNECTED until the first event
     * arrives, and WhileSubscribed stops collecting upstream once no subscriber remains.
     */
    private val bleStateLazy = lazy {
        ConnectionStateFlow(bleService.observeEvents()).stateIn(
            CoroutineScope(dispatcher),
            SharingStarted.WhileSubscribed(),
            ConnectionState.DISCONNECTED
        )
    }

    private val wifiStateLazy = lazy {
        // The second value, named isBleConnected, comes from isStarted; combine emits only after
        // both sources have emitted once, so until then the state stays UNKNOWN.
        WifiPresenceFlow(sdipCoreDiscovery.observeDiscoveryData()).combine(
            sdipCoreDiscovery.isStarted
        ) { isWifiPresent, isBleConnected ->
            if (isBleConnected) {
                if (isWifiPresent) {
                    SimpleConnectionState.CONNECTED
                } else {
                    SimpleConnectionState.DISCONNECTED
                }
            } else {
                SimpleConnectionState.UNKNOWN
            }
        }.stateIn(
            CoroutineScope(dispatcher),
            SharingStarted.WhileSubscribed(),
            SimpleConnectionState.UNKNOWN
        )
    }

    /**
     * Uses the same isStarted gating as the Wi-Fi state but carries the discovery fields, and
     * calls observeDiscoveryData again rather than sharing the flow built for wifiStateLazy.
     */
    private val infoLazy = lazy {
        sdipCoreDiscovery.observeDiscoveryData().combine(sdipCoreDiscovery.isStarted) { data, isBleConnected ->
            if (isBleConnected) {
                if (data != null) {
                    SdipInfo(data.brand, data.generation, data.headUnitId, data.versionCode)
                } else {
                    // Discovery has started but there is no data yet, so the two trailing flags
                    // are true then false, the reverse of the not-started value below.
                    SdipInfo(null, null, null, null, true, false)
                }
            } else {
                SdipInfo(null, null, null, null, false, true)
            }
        }.stateIn(
            CoroutineScope(dispatcher),
            SharingStarted.WhileSubscribed(),
            SdipInfo(null, null, null, null, false, true)
        )
    }

    /**
     * Returns the device source's StateFlow directly, with no lazy wrapper or mapping.
     */
    override fun observeVehicleInfo(): StateFlow<List<ConnectableBleDevice>> {
        return connectableBleDeviceProvider.connectableDevicesFlow()
    }

    /**
     * This getter and the two below build their StateFlow on first call through the default
     * synchronized lazy, so concurrent first callers still get one shared instance.
     */
    override fun observeVehicleStatus(): StateFlow<SdipInfo> {
        return infoLazy.value
    }

    override fun observeVehicleSettings(): StateFlow<ConnectionState> {
        return bleStateLazy.value
    }

    override fun observeFeatureStates(): StateFlow<SimpleConnectionState> {
        return wifiStateLazy.value
    }
}

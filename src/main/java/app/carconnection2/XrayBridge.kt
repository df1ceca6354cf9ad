/*
 * Relays four vehicle streams from xrayService to the Flutter side. Each stream is collected on
 * deprioritizedScope, where every value is converted to the matching bridge type. Each converted
 * value is then handed to flutterApi in a new coroutine on mainScope. All four subscriptions start
 * from the init block when the object is built, and the Flutter reply is only logged.
 */
package app.carconnection2

import bridge.BridgeCarBrand
import bridge.BridgeModelFamily
import bridge.SdipBleConnectionState
import bridge.SdipCoreDiscoveryInfo
import bridge.SdipWifiConnectionState
import bridge.XrayServiceFlutterApi
import carconnection2.ConnectionState
import carconnection2.SimpleConnectionState
import sdipcore.Brand as CarBrand
import sdipcore.VehicleGeneration as DeviceType
import uuid.UuidMapper
import ble.BleDeviceMapper
import app.quarozo.VehicleDataSource as XrayService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Bridge connecting code layers of Xray with Flutter.
 * */
class XrayBridge(
    private val flutterApi: XrayServiceFlutterApi,
    private val xrayService: XrayService,
    private val bleDeviceToBridgeDataMapper: BleDeviceMapper = BleDeviceMapper(),
    deprioritizedDispatcher: CoroutineDispatcher = Dispatchers.Default,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    /**
     * Collection and mapping of the upstream flows run here; by default this is
     * Dispatchers.Default, which keeps that work off the main thread.
     */
    private val deprioritizedScope = CoroutineScope(deprioritizedDispatcher)
    /**
     * Every flutterApi call is launched in this scope; by default it is Dispatchers.Main.
     */
    private val mainScope = CoroutineScope(mainDispatcher)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so both scopes are
     * already built when the subscriptions launch.
     */
    init {
        Timber.v("XrayBridge init")
        subscribeSdipBleConnectionState()
        subscribeConnectableBleDevices()
        subscribeSdipWifiConnectionState()
        subscribeSdipCoreDiscoveryInfo()
    }

    private fun subscribeConnectableBleDevices() {
        deprioritizedScope.launch {
            // Each emitted list is mapped element by element through bleDeviceToBridgeDataMapper,
            // so an empty list is forwarded as an empty list.
            xrayService.observeVehicleInfo()
                .map { devices ->
                    devices.map { device ->
                        bleDeviceToBridgeDataMapper.toBridgeDevice(device)
                    }
                }
                .collect { list ->
                    mainScope.launch {
                        // The collector does not wait for this call; every emission gets its own
                        // main-scope coroutine, and the reply callback only logs.
                        flutterApi.onConnectableBleDevice(list) { result ->
                            Timber.v("onConnectableBleDevice result: $result")
                        }
                    }
                }
        }
    }

    private fun subscribeSdipBleConnectionState() {
        deprioritizedScope.launch {
            // For example, ConnectionState.IN_CREATION becomes SdipBleConnectionState.IN_CREATION.
            // The when is used as an expression, so a new ConnectionState constant will not
            // compile until a branch is added here.
            xrayService.observeVehicleSettings()
                .map { state ->
                    when (state) {
                        ConnectionState.CONNECTED -> SdipBleConnectionState.CONNECTED
                        ConnectionState.IN_CREATION -> SdipBleConnectionState.IN_CREATION
                        ConnectionState.DISCONNECTED -> SdipBleConnectionState.DISCONNECTED
                    }
                }
                .collect { mappedState ->
                    mainScope.launch {
                        flutterApi.onSdipBleConnectionStateUpdated(mappedState) { result ->
                            Timber.v("onSdipBleConnectionStateUpdated result: $result")
                        }
                    }
                }
        }
    }

    private fun subscribeSdipCoreDiscoveryInfo() {
        deprioritizedScope.launch {
            xrayService.observeVehicleStatus()
                .map { coreDiscoveryInfo ->
                    with (coreDiscoveryInfo) {
                        // A null brand, deviceType or headUnitId gives a null field here. A
                        // non-null headUnitId goes through UuidMapper.toBridgeUuid. version,
                        // isRemoved and isStopped pass through unchanged.
                        SdipCoreDiscoveryInfo(
                            brand = this.brand?.mapBrand(),
                            generation = this.deviceType?.mapDeviceType(),
                            huId = this.headUnitId?.let { UuidMapper.toBridgeUuid(it) },
                            version = this.version,
                            isRemoved = this.isRemoved,
                            isStopped = this.isStopped
                    )
                }
                }
                .collect { mappedInfo ->
                    mainScope.launch {
                        flutterApi.onSdipCoreDiscoveryInfoUpdated(mappedInfo) { result ->
                            Timber.v("subscribeAndMapSdipCoreDiscoveryInfo result: $result")
                        }
                    }
                }
        }
    }

    private fun subscribeSdipWifiConnectionState() {
        deprioritizedScope.launch {
            // Three SimpleConnectionState values map one to one, so UNKNOWN stays UNKNOWN rather
            // than becoming DISCONNECTED.
            xrayService.observeFeatureStates()
                .map { state ->
                    when (state) {
                        SimpleConnectionState.CONNECTED -> SdipWifiConnectionState.CONNECTED
                        SimpleConnectionState.UNKNOWN -> SdipWifiConnectionState.UNKNOWN
                        SimpleConnectionState.DISCONNECTED -> SdipWifiConnectionState.DISCONNECTED
                    }
                }
                .collect { mappedState ->
                    mainScope.launch {
                        flutterApi.onSdipWifiConnectionStateUpdated(mappedState) { result ->
                            Timber.v("subscribeAndMapSdipWifiConnectionState result: $result")
                        }
                    }
                }
        }
    }

    /**
     * Each CarBrand constant maps to the bridge constant of the same name. Because the when is
     * exhaustive, a new brand fails to compile until it is mapped here.
     */
    private fun CarBrand.mapBrand(): BridgeCarBrand = with(this) {
        when (this) {
            CarBrand.BMW -> BridgeCarBrand.BMW
            CarBrand.MINI -> BridgeCarBrand.MINI
            CarBrand.ROLLS_ROYCE -> BridgeCarBrand.ROLLS_ROYCE
        }
    }

    /**
     * Only one generation constant exists to map, and any new DeviceType constant must get a
     * branch here before the code compiles.
     */
    private fun DeviceType.mapDeviceType(): BridgeModelFamily = with(this) {
        when (this) {
            DeviceType.IDC_EVO -> BridgeModelFamily.IDC_EVO
        }
    }
}

package app.quarozo

import app.bluetooth.ConnectableBleDevice
import carconnection2.ConnectionState
import carconnection2.SimpleConnectionState
import app.weldania.SdipInfo as VehicleStatus
import kotlinx.coroutines.flow.StateFlow

/**
 * Each stream is a StateFlow, so subscribers get the current value at once.
 */
interface VehicleDataSource {
    fun observeVehicleInfo(): StateFlow<List<ConnectableBleDevice>>
    fun observeVehicleStatus(): StateFlow<VehicleStatus>
    fun observeVehicleSettings(): StateFlow<ConnectionState>
    fun observeFeatureStates(): StateFlow<SimpleConnectionState>
}

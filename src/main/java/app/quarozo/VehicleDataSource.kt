package app.quarozo

import app.bluetooth.ConnectableBleDevice
import carconnection2.ConnectionState
import carconnection2.SimpleConnectionState
import vehicle.VehicleStatus
import p50.m0_2

/**
 * Every stream here is typed nullable, so subscribers must handle null emissions.
 */
interface VehicleDataSource {
    fun observeVehicleInfo(): m0_2<List<ConnectableBleDevice>?>
    fun observeVehicleStatus(): m0_2<VehicleStatus?>
    fun observeVehicleSettings(): m0_2<ConnectionState?>
    fun observeFeatureStates(): m0_2<SimpleConnectionState?>
}
